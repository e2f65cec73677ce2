/**
 * Entry point: constructing FFAutoMagFrame builds and shows the whole window.
 */
public class startMe {

	public static void main(String[] args) 
	{
		new FFAutoMagFrame();
	}

}
