/*
 * Drives the FFAutoMag frame through its real Swing components: each test starts the program
 * through startMe.main, finds buttons by their label, and clicks them or answers their file
 * choosers. It then checks the text fields, the status area and the written map file. The static
 * FFAutoMagFrame.fileName picks the ini file that defines the extra buttons, so tests set it
 * before start() and tearDown resets it. Files live in a per-test temporary folder.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * What the frame does, each through the frame as startMe creates it.
 */
public class FFAutoMagFrameTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown()
	{
		// fileName is static and survives between tests, so without this reset a later start()
		// would read the previous test's temporary ini.
		FFAutoMagFrame.fileName = "FFAutoMag.ini";
		for (Frame fr : Frame.getFrames())
		{
			fr.dispose();
		}
	}

	static FFAutoMagFrame start()
	{
		startMe.main(new String[0]);
		Frame[] frames = Frame.getFrames();
		// Takes the newest entry, which relies on startMe.main having created its frame before
		// returning; tearDown disposes the older frames.
		return (FFAutoMagFrame) frames[frames.length - 1];
	}

	static <T> List<T> all(Container c, Class<T> type, List<T> found)
	{
		for (Component k : c.getComponents())
		{
			if (type.isInstance(k))
			{
				found.add(type.cast(k));
			}
			// Descends into every child, so buttons nested inside panels or scroll panes are found
			// in on-screen order.
			all((Container) k, type, found);
		}
		return found;
	}

	/** the labelled buttons, in order; the scroll bars' arrow buttons have no label */
	static List<String> texts(Container c)
	{
		return all(c, JButton.class, new ArrayList<JButton>()).stream().map(JButton::getText)
				.filter(t -> !t.isEmpty()).collect(Collectors.toList());
	}

	static JButton button(Container c, String text, int nth)
	{
		// nth counts from zero among buttons with exactly this label; get() throws when there are
		// fewer matches, failing the test.
		return all(c, JButton.class, new ArrayList<JButton>()).stream().filter(b -> b.getText().equals(text))
				.skip(nth).findFirst().get();
	}

	/** presses the button and answers the file chooser that opens with the file */
	static void pick(JButton b, File file) throws Exception
	{
		// showOpenDialog is modal and blocks its caller, so the click is posted to the event
		// thread while this thread waits for the chooser.
		SwingUtilities.invokeLater(b::doClick);
		List<JFileChooser> found = new ArrayList<JFileChooser>();
		// Polls every 50 ms for at most 200 tries, about ten seconds; if no chooser appears,
		// found.get(0) below throws.
		for (int i = 0; found.isEmpty() && i < 200; i++)
		{
			Thread.sleep(50);
			for (Window w : Window.getWindows())
			{
				if (w instanceof JDialog && w.isShowing())
				{
					all(w, JFileChooser.class, found);
				}
			}
		}
		SwingUtilities.invokeAndWait(() -> { found.get(0).setSelectedFile(file); found.get(0).approveSelection(); });
		// An empty task run after the approval lets the listener finish setting the field and
		// calling changed() before the caller asserts.
		SwingUtilities.invokeAndWait(() -> { });
	}

	File ini(String... lines) throws Exception
	{
		// newFile fails if the name already exists, so each test can call this only once.
		File ini = tmp.newFile("FFAutoMag.ini");
		Files.write(ini.toPath(), List.of(lines));
		return ini;
	}

	@Test
	public void startShowsWindowAndIniButtons() throws Exception
	{
		FFAutoMagFrame frame = start();
		assertEquals("FFAutoMag 1.0", frame.getTitle());
		assertEquals("ready\n", frame.staJTA.getText());
		assertEquals(List.of("...", "...", "make it!"), texts(frame));

		// Only a "[CRButton]" line followed by a name line and a path line makes a button; "other
		// line" adds nothing.
		FFAutoMagFrame.fileName = ini("[CRButton]", "Map A", "a.cr", "other line", "[CRButton]", "Map B", "b.cr").getPath();
		assertEquals(List.of("...", "...", "Map A", "Map B", "make it!"), texts(start()));
	}

	@Test
	public void iniButtonFillsBothFields() throws Exception
	{
		FFAutoMagFrame.fileName = ini("[CRButton]", "Map A", "/some/dir/map.cr").getPath();
		FFAutoMagFrame frame = start();
		button(frame, "Map A", 0).doClick();
		assertEquals("/some/dir/map.cr", frame.JTF1.getText());
		// The write name is the read path with "_new" placed before ".cr": "map.cr" becomes
		// "map_new.cr".
		assertEquals("/some/dir/map_new.cr", frame.JTF2.getText());
	}

	@Test
	public void readPickDerivesWriteFile() throws Exception
	{
		FFAutoMagFrame frame = start();
		File map = tmp.newFile("map.cr");
		pick(button(frame, "...", 0), map);
		assertEquals(map.getAbsolutePath(), frame.JTF1.getText());
		assertEquals(new File(tmp.getRoot(), "map_new.cr").getAbsolutePath(), frame.JTF2.getText());
	}

	@Test
	public void writePickIsKeptOnLaterReadPick() throws Exception
	{
		FFAutoMagFrame frame = start();
		File out = new File(tmp.getRoot(), "out.cr");
		pick(button(frame, "...", 1), out);
		assertEquals(out.getAbsolutePath(), frame.JTF2.getText());
		pick(button(frame, "...", 0), tmp.newFile("map.cr"));
		// A write path chosen by hand is not replaced by the name derived from a later read pick.
		assertEquals(out.getAbsolutePath(), frame.JTF2.getText());
	}

	@Test
	public void makeItMarksRegionsWithDurchschiffung() throws Exception
	{
		File in = tmp.newFile("map.cr");
		Files.write(in.toPath(), List.of("VERSION 64", "REGION 0 0", "DURCHSCHIFFUNG", "1;2",
				"REGION 1 0", "\"Wald\";Typ", "REGION 2 0", "DURCHSCHIFFUNG", "MESSAGETYPE 5"));
		FFAutoMagFrame.fileName = ini("[CRButton]", "Map", in.getPath()).getPath();
		FFAutoMagFrame frame = start();
		button(frame, "Map", 0).doClick();
		button(frame, "make it!", 0).doClick();
		assertEquals(List.of("VERSION 64", "REGION 0 0", "\"schiffe\";regionicon1", "DURCHSCHIFFUNG", "1;2",
				"REGION 1 0", "\"Wald\";Typ", "REGION 2 0", "\"schiffe\";regionicon1", "DURCHSCHIFFUNG", "MESSAGETYPE 5"),
				Files.readAllLines(new File(tmp.getRoot(), "map_new.cr").toPath()));
		// Nine input lines give two added lines, one before each DURCHSCHIFFUNG line.
		assertTrue(frame.staJTA.getText().endsWith("9 lines read.\n2 schiffe added\nfinished\n"));
	}

	@Test
	public void makeItErrorsLeaveTheirStatus() throws Exception
	{
		FFAutoMagFrame frame = start();
		JButton make = button(frame, "make it!", 0);
		make.doClick();
		assertTrue(frame.staJTA.getText().endsWith("start\nfilename to read not provided\n"));
		frame.JTF1.setText("a.cr");
		make.doClick();
		assertTrue(frame.staJTA.getText().endsWith("start\nfilename to write not provided\n"));
		// "a.cr" and "A.CR" count as the same file, so the comparison ignores case.
		frame.JTF2.setText("A.CR");
		make.doClick();
		assertTrue(frame.staJTA.getText().endsWith("start\nreading und writing to the same file is not possible.\n"));
		frame.JTF1.setText(new File(tmp.getRoot(), "missing.cr").getPath());
		make.doClick();
		assertTrue(frame.staJTA.getText().endsWith("start\nreading file open error\n"));
		File in = tmp.newFile("map.cr");
		frame.JTF1.setText(in.getPath());
		frame.JTF2.setText(new File(tmp.getRoot(), "missing/out.cr").getPath());
		make.doClick();
		assertTrue(frame.staJTA.getText().endsWith("start\nwriting file open error\n"));
		// the read file is closed again
		for (File fd : new File("/proc/self/fd").listFiles())
		{
			// Linux lists each open descriptor under /proc/self/fd; none may still point at the
			// read file after the write open failed.
			assertNotEquals(in.getCanonicalPath(), fd.getCanonicalPath());
		}
	}
}
