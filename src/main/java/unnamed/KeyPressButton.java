/*
 * Routes key presses for an image button to other handlers. When enabled2 and active are set and
 * the event type is 1, keys with a digit value go to the home screen and other keys go to the
 * interactivity controller. All other cases fall back to ImageView's own key handling.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class KeyPressButton extends ImageView {
	
	/**
	 * Only handleKey reads this flag; clearing it sends every key straight to ImageView handling.
	 */
	public boolean enabled2 = true;
	
	public KeyPressButton(Rectangle bounds, String accessText,
			Image image, boolean highlighted) {
		super(bounds, accessText, image, highlighted);
	}

	public KeyPressButton(Rectangle bounds, ResizeEvent scaleEvent) {
		super(bounds, scaleEvent);
	}

	public KeyPressButton(Rectangle bounds, Image image) {
		super(bounds, image);
	}

	public void setEnabled(boolean b){
		enabled2 = b;
	}

	public boolean getEnabled(){
		return enabled2;
	}

	public boolean handleKey(KeyEvent event) {
		if (enabled2 && active && event.getType() == 1) {
			// A digitValue other than -1 sends the key to the home screen, whose result is
			// returned without ImageView ever seeing it.
			if (UrlEncoder.digitValue(event.getKeyCode()) != -1) {
				Mediator mainController = ServiceRegistry.getInstance().getMainController();
				if (mainController != null) {
					return mainController.getHomeScreen().handleKey(event);
				}
			}
			else{
				// other keys go to the interactivity controller first
				Mediator mainController = ServiceRegistry.getInstance().getMainController();
				if (mainController != null) {
					InteractivityController interactivityController = mainController.getInteractivityController();
					if (interactivityController!= null){
						// A key the controller consumes stops here; otherwise ImageView handling
						// still runs.
						if (interactivityController.handleKeyEvent(event)) return true;
						return super.handleKey(event);
					}
				}

			}
			
			
		}
		return super.handleKey(event);
	}

}
