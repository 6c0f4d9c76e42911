package fable.framework.toolbox;

import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Composite;

/**
 * A text field for floats joined by a separator, such as grain numbers "1 2 5".
 */
public class FloatTextAppender extends FloatText {
	private String separator;

	public FloatTextAppender(Composite parent, int style, String separator) {
		super(parent, style);
		this.separator = separator;
	}

	@Override
	protected boolean isValid(String value) {
		for (String item : value.split(Pattern.quote(separator))) {
			if (!super.isValid(item)) {
				return false;
			}
		}
		return true;
	}
}
