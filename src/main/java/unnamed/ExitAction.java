package unnamed;

public class ExitAction extends ClickHandler {
	
	public void onActivate(Widget widget) {
		ServiceRegistry.getInstance().getAppController().setEnabled(false);
		Thread t = new Thread() {
			private final ExitAction owner;
			{
				this.owner = ExitAction.this;
			}
			public void run() {
				try {
					Thread.sleep(700);
					ServiceRegistry.getInstance().getAppController().getRestartTimer().execute();
				} catch (Exception e) {}
			}
		};
		t.start();
	}
	
}
