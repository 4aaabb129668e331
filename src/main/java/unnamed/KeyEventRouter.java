/*
 * Routes active type 1 key events: digit keys go to the main controller's home screen, whose
 * result is returned. Other keys go to the interactivity controller, falling back to LineLabel's
 * handling when it declines them. Inactive widgets, other event types and a missing controller all
 * fall back to the superclass.
 */
package unnamed;

/**
 * Forwards number keys to the home screen and other keys to the interactivity controller.
 */
public class KeyEventRouter extends LineLabel {
    
    public boolean handleKey(KeyEvent event) {
        if (!this.active || event.getType() != 1)
            return super.handleKey(event);
        
        if (UrlEncoder.digitValue(event.getKeyCode()) != -1) {
            Mediator controller = ServiceRegistry.getInstance().getMainController();
            if (controller != null) {
                Model menuBackground = controller.getHomeScreen();
                return menuBackground.handleKey(event);
            }
        }
        else {
            // other keys go to the interactivity controller first
            Mediator controller = ServiceRegistry.getInstance().getMainController();
            if (controller != null) {
                InteractivityController interController = controller.getInteractivityController();
                if (interController != null) {
                    if (interController.handleKeyEvent(event))
				        return true;
				    else
				        return super.handleKey(event);
                }
            }
        }
        
        return super.handleKey(event);
    }
}
