/*
 * Tests open the InputWizard in a WizardDialog on a file inside a JUnit temporary folder, then
 * reach page controls by searching the control tree for a data key or a button label. Radio
 * choices are made as a click would make them, so the selection listener stores the detector count
 * in the shared FitAllB object. Page sections are captured into a string with line separators
 * turned into "\n", and performFinish output is compared against those same captured sections.
 * Each test must call open first, since tearDown disposes the shell that open creates.
 */
package fable.fitallb.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fable.fitallb.editors.FitAllB;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the outlier rejection pages, run through the InputWizard in a WizardDialog, as the
 * example start joins them.
 */
public class InputWizardTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private Shell shell;
	private InputWizard wizard;
	private WizardDialog dialog;

	private void open(File file) {
		shell = new Shell(Display.getDefault());
		wizard = new InputWizard(new FitAllB(), file.getPath());
		dialog = new WizardDialog(shell, wizard);
		// dialog.create() builds the page controls; without it getControl() gives no composite to
		// search, and find fails.
		dialog.create();
	}
	
	@After
	public void tearDown() {
		shell.dispose();
	}
	
	/**
	 * Find the control whose data is the key, or the button labelled with it
	 */
	private static Control find(Composite container, String key) {
		for (Control child : container.getChildren()) {
			// A control matches by its setData key or, for buttons, by its label, so "Yes" or "2"
			// finds a radio button; the search is depth-first and returns the first match.
			if (key.equals(child.getData()) || child instanceof Button && key.equals(((Button)child).getText())) {
				return child;
			}
			if (child instanceof Composite) {
				Control found = find((Composite)child, key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
	
	private Control find(String page, String key) {
		return find((Composite)wizard.getPage(page).getControl(), key);
	}
	
	private void choose(String page, String selected, String other) {
		((Button)find(page, other)).setSelection(false);
		Button button = (Button)find(page, selected);
		button.setSelection(true);
		button.notifyListeners(SWT.Selection, new Event());
	}
	
	private String write(String page) throws IOException {
		StringWriter out = new StringWriter();
		try (BufferedWriter writer = new BufferedWriter(out)) {
			((IInputPage)wizard.getPage(page)).writePage(writer);
		}
		// For example "skip 1 2 5\r\n" on Windows becomes "skip 1 2 5\n", so expected text is the
		// same on every platform.
		return out.toString().replace(System.lineSeparator(), "\n");
	}

	@Test
	public void farFieldFormShowsPreferencesAndTooltips() {
		open(new File(folder.getRoot(), "fitallb.inp"));
		OutlierRejectionPageFarField far = (OutlierRejectionPageFarField)wizard.getPage("farField");
		assertEquals("9.0", far.getMin_refl());
		assertEquals("", far.getSkip());
		assertTrue(far.getRejMultiYes());
		assertTrue(((Text)find("farField", "rej_ia")).getToolTipText().startsWith("rej_ia:"));
	}

	@Test
	public void nearFieldFormShowsNearPreferencesAndTooltips() {
		open(new File(folder.getRoot(), "fitallb.inp"));
		OutlierRejectionPageNearField near = (OutlierRejectionPageNearField)wizard.getPage("nearField");
		assertEquals("3.0", near.getMin_refl());
		assertTrue(near.getRejMultiYes());
		assertTrue(((Text)find("nearField", "near_min_refl")).getToolTipText().startsWith("near_min_refl:"));
	}

	@Test
	public void farFieldSectionLeavesOutBlankFieldsAndWritesNo() throws IOException {
		open(new File(folder.getRoot(), "fitallb.inp"));
		((Text)find("farField", "skip")).setText("1 2 5");
		((Text)find("farField", "overlap")).setText("  ");
		((Text)find("farField", "rej_ia")).setText("0.30");
		choose("farField", "No", "Yes");
		assertEquals("#Outlier rejection - First Detector (far-field)\nskip 1 2 5\nmin_refl 9.0\n"
				+ "rej_multi 0\nrej_ia 0.30\nrej_vol 5.0\nrej_resmedian 5.0\nrej_resmean 10.0\n",
				write("farField"));
	}

	@Test
	public void farFieldNextSkipsNearFieldUnlessTwoDetectors() {
		open(new File(folder.getRoot(), "fitallb.inp"));
		// With the default of one detector the far-field page is followed by the fit page; after
		// choosing "2" it is followed by the near-field page.
		assertSame(wizard.getFitPage(), wizard.getPage("farField").getNextPage());
		choose("page1", "2", "1");
		assertSame(wizard.getPage("nearField"), wizard.getPage("farField").getNextPage());
	}

	@Test
	public void nearFieldSectionOnlyWithTwoDetectors() throws IOException {
		open(new File(folder.getRoot(), "fitallb.inp"));
		// With one detector the near-field page writes an empty section.
		assertEquals("", write("nearField"));
		choose("page1", "2", "1");
		assertTrue(write("nearField").startsWith("#Outlier rejection - Second Detector (near-field)\n"
				+ "near_min_refl 3.0\nnear_overlap 1.0\nnear_rej_multi 1\n"));
	}

	@Test
	public void finishWritesEveryInputPageInOrder() throws IOException {
		File file = new File(folder.getRoot(), "fitallb.inp");
		open(file);
		choose("page1", "2", "1");
		assertTrue(wizard.performFinish());
		String text = new String(Files.readAllBytes(file.toPath())).replace(System.lineSeparator(), "\n");
		// Only the two outlier pages are cast to IInputPage here; page1 and the fit page do not
		// implement it, so they add nothing to the file.
		assertEquals(write("farField") + write("nearField"), text);
		assertTrue(text.contains("\n#Outlier rejection - Second Detector (near-field)\n"));
	}

	@Test
	public void finishReportsFileThatCannotBeWritten() {
		// The "missing" folder is never created inside the temporary folder, so opening the
		// FileWriter throws; the message goes to the current page, which is page1 right after
		// create.
		open(new File(folder.getRoot(), "missing/fitallb.inp"));
		assertFalse(wizard.performFinish());
		assertNotNull(wizard.getPage("page1").getErrorMessage());
	}
}
