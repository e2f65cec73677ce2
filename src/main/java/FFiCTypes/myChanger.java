package FFiCTypes;

/**
 * Told by the listeners in FFiCActionListeners what happened, as a String.
 */
public interface myChanger
{
	public void changed(String wert);
	
	public String getID();
}
