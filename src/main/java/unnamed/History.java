package unnamed;

/**
 * Playback management: stops the playback and switches to the content to play,
 * giving back the window that shows it.
 */
public class History {
    private Mediator controller;

    public History(Mediator controller) {
        this.controller = controller;
    }

    /** Stops the running playback. */
    public void stopPlayback() {
        ServiceRegistry.getInstance().getPlayer().stop();
    }

    /**
     * Switches to the content and returns the TV window that plays it.
     */
    public Model playChannel(Folderish content) {
        ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().switchContent(content, false);
        return controller.getTvScreen();
    }
}
