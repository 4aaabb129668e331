package unnamed;

import java.util.Vector;

public class EventMenuItem extends Control {
	
	private String title;
	private String icon;
	private String eventRef;
	private Vector events;
	private boolean checked;
	private int index;
	
	public EventMenuItem() {
		super();
		title = null;
		icon = null;
		eventRef = null;
		checked = false;
		events = new Vector();
		index = -1;
	}
	
	public Vector getEvents() {
		return events;
	}
	
	public void linkEvents(Vector events) {
		Event event = null;
		boolean stop = false;
		String ref = eventRef;
		while (!stop) {
			for (int i = 0; i < events.size(); i++) {
				event = (Event)events.elementAt(i);
				if (ref != null && event.getId().equals(ref.substring(1))) {
					ref = event.getTargetRef();
					this.events.addElement(event);
					Log.log(1L, "Added referred event with id: '"
							+ event.getId() + "' to menuitem with id: " + id);
					break;
				}
				if (i + 1 == events.size()) {
					stop = true;
				}
			}
			if (this.events.size() >= events.size()) {
				stop = true;
			}
		}
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getEventRef() {
		return eventRef;
	}
	
	public void setEventRef(String eventRef) {
		this.eventRef = eventRef;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getIndex() {
		return index;
	}
	
}
