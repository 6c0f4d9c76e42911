/*
 * Sets text on a FloatText and a FloatTextAppender and reads the foreground that the modify
 * listener chooses, red for invalid text.
 */
package fable.framework.toolbox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Text that is not of the field's type is marked red.
 */
public class FloatTextTest {

	private static boolean marked(TypedText field, String value) {
		field.setText(value);
		Color red = field.getDisplay().getSystemColor(SWT.COLOR_RED);
		// Valid text sets the foreground to null, which restores the default colour, so the
		// comparison with red fails.
		return red.equals(field.getTextField().getForeground());
	}

	@Test
	public void marksTextThatIsNotOfItsType() {
		Shell shell = new Shell(Display.getDefault());
		FloatText number = new FloatText(shell, SWT.NULL);
		FloatTextAppender numbers = new FloatTextAppender(shell, SWT.NULL, " ");
		assertFalse(marked(number, "0.2"));
		assertTrue(marked(number, "1 2"));
		assertFalse(marked(number, ""));
		assertFalse(marked(numbers, "1 2 5"));
		assertTrue(marked(numbers, "1 x 5"));
		// "1,2" stays one item under the " " separator and Float.parseFloat rejects it, so it is
		// marked.
		assertTrue(marked(numbers, "1,2"));
		shell.dispose();
	}
}
