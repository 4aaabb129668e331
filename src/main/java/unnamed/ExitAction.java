package unnamed;

public class ExitAction extends ClickHandler {
	
	public void onActivate(Widget widget) {
		EventDispatcher.getInstance().notifyListeners(new Message(Mediator.EXIT_MESSAGE, null));
		Thread t = new Thread() {
			private final ExitAction owner;
			{
				this.owner = ExitAction.this;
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
