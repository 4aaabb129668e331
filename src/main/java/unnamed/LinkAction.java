package unnamed;

public class LinkAction extends ClickHandler {
	
	private final String url;
	
	public LinkAction(String url) {
		this.url = url;
	}
	
	public void onActivate(Widget widget) {
		ServiceRegistry.getInstance().getPlayer().stop();
		ServiceRegistry.getInstance().getHttpLoader().startGuardedDownload(url);
		Thread t = new Thread() {
			private final LinkAction owner;
			{
				this.owner = LinkAction.this;
			}
			public void run() {
				try {
					Thread.sleep(700);
					ServiceRegistry.getInstance().getMainController().getMenuHost().stop();
				} catch (Exception e) {}
			}
		};
		t.start();
	}
	
}
