package fable.framework.toolbox;

import org.eclipse.swt.widgets.Composite;

/**
 * A text field for one float. Empty text is valid.
 */
public class FloatText extends TypedText {

	public FloatText(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected boolean isValid(String value) {
		if (value.trim().length() == 0) {
			return true;
		}
		try {
			Float.parseFloat(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
