/*
 * Shows a Swing window for choosing a Magellan .cr file to read and a file to write, then copies
 * the input line by line. It adds a "schiffe" icon line right after the REGION header of each
 * region whose block contains a DURCHSCHIFFUNG line. Listeners report back through changed(),
 * which fills the path fields or starts go(). At startup, [CRButton] entries in FFAutoMag.ini
 * become shortcut buttons that preset the input file. Progress and totals are appended to the
 * status area.
 */
import FFiCActionListeners.getFiler;
import FFiCActionListeners.insertFrameAL;

import FFiCTypes.myChanger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * main Frame for AutoMagellan
 * take all the inputs for filenames and execute startup on start button.
 */
public class FFAutoMagFrame extends JFrame implements myChanger
{
	/**
	 * Shown in the window title.
	 */
	static double version = 1.0;
	JTextField JTF1;
	JTextField JTF2;
	
	/**
	 * Status log; addStatus() is its only writer.
	 */
	JTextArea staJTA;
	
	/**
	 * Relative path, so it is resolved against the working directory.
	 */
	static String fileName = "FFAutoMag.ini";
	private static BufferedReader f;
	/**
	 * Once the user picks the output file with JB2, picking a new input no longer overwrites the
	 * output path.
	 */
	boolean hasSetJTF2 = false;
	
	/**
	 * Placeholder text for both path fields; go() treats a field still holding it as not chosen.
	 */
	String chooser = "choose right";

	public FFAutoMagFrame()
	{
		super("FFAutoMag " + version);
		setLocation(100,100);
		setSize(700,600);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		JPanel JP1 = new JPanel();
		/*
		 * Aufbau
		 */
		JLabel JL1 = new JLabel("Magellan file to read:");
		JL1.setPreferredSize(new Dimension(170,2));
		
		JTF1 = new JTextField(chooser);
		JTF1.setPreferredSize(new Dimension(300,20));
		// Disabled, so the paths change only through the buttons and changed().
		JTF1.setEnabled(false);
		JButton JB1 = new JButton("...");
		JB1.setActionCommand("getFiler");
		// Extension list shared by both file pickers.
		Vector ext = new Vector();
		ext.addElement("cr");
		// The trailing "JB1" tag is what changed() expects at the end of the notification for this
		// button.
		JB1.addActionListener(new getFiler(JB1, ext, JTF1, this, "JB1"));
		
		JP1.setLayout(new BoxLayout(JP1, BoxLayout.X_AXIS) );
		JP1.add(JL1, BorderLayout.WEST);
		JP1.add(JTF1, BorderLayout.CENTER);
		JP1.add(JB1, BorderLayout.EAST);
		JP1.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		JPanel JP2 = new JPanel();
		
		JLabel JL2 = new JLabel("Magellan file to write:");
		JL2.setPreferredSize(new Dimension(170,20));
		
		JTF2 = new JTextField(chooser);
		JTF2.setPreferredSize(new Dimension(300,20));
		JTF2.setEnabled(false);
		JButton JB2 = new JButton("...");
		JB2.addActionListener(new getFiler(JB2, ext, JTF2, this, "JB2"));
		JB2.setActionCommand("getFiler");
		
		JP2.setLayout(new BoxLayout(JP2, BoxLayout.X_AXIS) );
		JP2.add(JL2, BorderLayout.WEST);
		JP2.add(JTF2, BorderLayout.CENTER);
		JP2.add(JB2, BorderLayout.EAST);
		JP2.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		
		/*
		 * Listener Panel
		 */
		Dimension listenDim = new Dimension(420, 200);
		JPanel statusListe = new JPanel();
		statusListe.setLayout(new BoxLayout(statusListe, BoxLayout.Y_AXIS));
			
		JLabel staJL = new JLabel("status");
		staJL.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		staJTA = new JTextArea("ready\n");
		staJTA.setLineWrap(true);
		staJTA.setWrapStyleWord(true);
		staJTA.setEnabled(false);
		
		JScrollPane statusJSP = new JScrollPane(staJTA);
		statusJSP.setPreferredSize(listenDim);
		statusJSP.setMaximumSize(listenDim);
		statusJSP.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		statusJSP.setAlignmentX(Component.LEFT_ALIGNMENT);
			
		statusListe.add(staJL);
		statusListe.add(statusJSP);
		statusListe.setBorder(BorderFactory.createRaisedBevelBorder());
		statusListe.setAlignmentY(Component.TOP_ALIGNMENT);
			
		/*
		 * CR Panel
		 */
		JPanel farRight = new JPanel();
		farRight.setLayout(new BoxLayout(farRight, BoxLayout.Y_AXIS));
		
		JButton make = new JButton("make it!");
		make.setActionCommand("go");
		make.addActionListener(new insertFrameAL(this));
		
		// A missing ini file is not an error; it only means no shortcut buttons are added.
		boolean erg = false;
		try {
			f = new BufferedReader(new FileReader(fileName) );
			erg = true;
			System.out.println(fileName + " found");
		} catch(IOException e) {
			System.out.println(fileName + " not found");
			erg = false;
		}
		if (erg)
		{
			try {
				String lin;
				while ((lin = f.readLine()) != null)
				{
					if (lin.startsWith("[CRButton]"))
					{
						// Each [CRButton] header is followed by two lines: the button label, then
						// the file name carried in the action command.
						lin = f.readLine();
						JButton mm = new JButton(lin);
						System.out.println(lin + " created");
						lin = f.readLine();
						// changed() strips this "CRName:" prefix to get the file name.
						mm.setActionCommand("CRName:" + lin);
						System.out.println(lin + " set");
						mm.addActionListener(new insertFrameAL(this));
						farRight.add(mm);
					}
				}
				f.close();
			} catch (IOException e) {
				System.out.println("File Read Error *");
			}
		}
		
		// Added after the ini buttons, so "make it!" is always last in the column.
		farRight.add(make);
		farRight.setBorder(BorderFactory.createRaisedBevelBorder());
		farRight.setAlignmentY(Component.TOP_ALIGNMENT);
		
		JPanel lastPanel = new JPanel();
		lastPanel.setLayout(new BoxLayout(lastPanel,BoxLayout.X_AXIS));
		
		lastPanel.add(statusListe);
		lastPanel.add(farRight);
		lastPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		
		JPanel JPF = new JPanel();
		JPF.setLayout(new BoxLayout(JPF, BoxLayout.Y_AXIS));

		JP1.setAlignmentX(Component.LEFT_ALIGNMENT);
		JP2.setAlignmentX(Component.LEFT_ALIGNMENT);
		JPF.add(JP1);
		JPF.add(JP2);
		JPF.add(lastPanel);
		JPF.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		setContentPane(JPF);

		// pack() resizes the frame to its components' preferred sizes, replacing the earlier
		// setSize.
		pack();
		setVisible(true);
	}

	/**
	 * Each branch matches a different string, so one notification triggers at most one action.
	 */
	public void changed(String wert)
	{
		//setting JTF2 automatically
		if (wert.equalsIgnoreCase("JTF newtext " + getID() + " JB1"))
		{
			if (!hasSetJTF2)
			{
				String w = JTF1.getText();
				// Drops the last three characters, the ".cr" extension: "map.cr" becomes "map",
				// giving "map_new.cr".
				w = w.substring(0, w.length()-3);
				JTF2.setText(w + "_new.cr");
			}
		}
		
		//filling JTF1
		if (wert.startsWith("CRName:"))
		{
			// Seven characters is the length of "CRName:".
			String lin = wert.substring(7);
			JTF1.setText(lin);
			String w = JTF1.getText();
			w = w.substring(0, w.length()-3);
			// This path ignores hasSetJTF2, so a shortcut button always resets the output name.
			JTF2.setText(w + "_new.cr");
		}
		
		//marking JTF2 as set (to leave it at it)
		if (wert.equalsIgnoreCase("JTF newtext " + getID() + " JB2"))
		{
			hasSetJTF2 = true;
		}
		
		//starting it
		if (wert.equalsIgnoreCase("go"))
		{
			go();
		}
	}
	
	public String getID()
	{
		return("FFAutoMagFrame");
	}
	
	/**
	 * Validates both paths, opens the files, and streams the input to the output in one pass.
	 */
	public void go()
	{
		String readFN = JTF1.getText();
		String writeFN = JTF2.getText();
		
		addStatus("start");
		
		if (readFN.equalsIgnoreCase(chooser))
		{
			addStatus("filename to read not provided");
			return;
		}
		if (writeFN.equalsIgnoreCase(chooser))
		{
			addStatus("filename to write not provided");
			return;
		}
		
		// Compared ignoring case, so "A.cr" and "a.cr" also count as the same file.
		if (readFN.equalsIgnoreCase(writeFN))
		{
			addStatus("reading und writing to the same file is not possible.");
			return;
		}
		
		BufferedReader f1;
		try {
			f1 = new BufferedReader(new FileReader(readFN));
		} catch (IOException e)
		{
			addStatus("reading file open error");
			return;
		}
		
		BufferedWriter f2;
		try {
			f2 = new BufferedWriter(new FileWriter(writeFN));
		} catch(IOException e)
		{
			// The reader is already open here and is closed before giving up.
			try {
				f1.close();
			} catch (IOException e2) {}
			addStatus("writing file open error");
			return;
		}
		
		addStatus("files are open");
		
		//*****************
		//writing to disk
		String memory = ""; //stores one region while deciding if a schiff is to be inserted
		// counter counts input lines; counter2 counts inserted "schiffe" lines.
		long counter = 0;
		long counter2 = 0;
		// Lines up to and including the first REGION header go straight to the output; after that,
		// every line is buffered in memory.
		boolean inRegionBlock = false;
		boolean hasVerschiffung = false;
		String line;
		try {
			while ((line = f1.readLine()) != null)
			{
				counter++;
				if (!inRegionBlock)
				{
					f2.write(line);
					f2.newLine();
					if (line.startsWith("REGION"))
					{
						inRegionBlock = true;
					}
				} else {
					// memory holds a region's body plus the next REGION header, so the insert
					// lands just after the previous header.
					memory += line + "\n";
					if (line.startsWith("REGION"))
					{
						//decide write to disk or insert schiff
						if (hasVerschiffung)
						{
							// Example: REGION A, x, DURCHSCHIFFUNG, REGION B is written as REGION
							// A, the "schiffe" line, x, DURCHSCHIFFUNG, REGION B.
							f2.write("\"schiffe\";regionicon1");
							counter2++;
							f2.newLine();
							hasVerschiffung = false;
						} 
						f2.write(memory);
						memory = "";
					}
					if (line.startsWith("DURCHSCHIFFUNG"))
					{
						hasVerschiffung = true;
					}
				}
			}
			//the last region has no REGION line after it
			if (hasVerschiffung)
			{
				f2.write("\"schiffe\";regionicon1");
				counter2++;
				f2.newLine();
			}
			// Flushes the remaining buffer, which has no closing REGION line.
			f2.write(memory);
			
			f2.close();
			f1.close();
		} catch (IOException e)
		{
			addStatus("ERROR while reading/writing file...aborting");
			return;
		}
		
		//statistics:
		addStatus(counter + " lines read.");
		addStatus(counter2 + " schiffe added");
		addStatus("finished");
	}
	
	private void addStatus(String line)
	{
		staJTA.append(line + "\n");
		validate();
		// Scrolls the view to the bottom so the newest status line is visible.
		staJTA.scrollRectToVisible(new Rectangle(1,staJTA.getHeight()-2,2,staJTA.getHeight()));
	}
}
