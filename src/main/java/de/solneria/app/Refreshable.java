package de.solneria.app;

/**
 * Declares two callbacks: saving a class list, and updating a layout given by id with arbitrary
 * data.
 */
public interface Refreshable {
    
    public void saveClassList();
    
	public void update(int layoutId, Object data);
}
