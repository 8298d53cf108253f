package de.solneria.app;

public interface Refreshable {
    
    public void saveReminders();
    
	public void update(int page, Object entry);
}
