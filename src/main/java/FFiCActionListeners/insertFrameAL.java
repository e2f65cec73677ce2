package FFiCActionListeners;

import FFiCTypes.myChanger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * hands the action command of the pressed button on to changed()
 */
public class insertFrameAL implements ActionListener
{
	myChanger changer;

	public insertFrameAL(myChanger changer)
	{
		this.changer = changer;
	}

	public void actionPerformed(ActionEvent e)
	{
		changer.changed(e.getActionCommand());
	}
}
