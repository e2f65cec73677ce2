package FFiCActionListeners;

import FFiCTypes.myChanger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * opens a file chooser for the extensions in ext, puts the chosen path into the text field
 * and tells changed() "JTF newtext <getID()> <tag>".
 */
public class getFiler implements ActionListener
{
	JButton button;
	Vector ext;
	JTextField JTF;
	myChanger changer;
	String tag;

	public getFiler(JButton button, Vector ext, JTextField JTF, myChanger changer, String tag)
	{
		this.button = button;
		this.ext = ext;
		this.JTF = JTF;
		this.changer = changer;
		this.tag = tag;
	}

	public void actionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser();
		// folders stay browsable
		String[] exts = (String[]) ext.toArray(new String[0]);
		chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", exts), exts));
		if (chooser.showOpenDialog(button) == JFileChooser.APPROVE_OPTION)
		{
			JTF.setText(chooser.getSelectedFile().getAbsolutePath());
			changer.changed("JTF newtext " + changer.getID() + " " + tag);
		}
	}
}
