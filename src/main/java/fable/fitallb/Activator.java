package fable.fitallb;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;

/**
 * The plug-in class. No plug-in framework runs here, so the preference store is a plain one,
 * loaded once from the defaults shipped in preferences.ini.
 */
public class Activator {
	private static Activator plugin = new Activator();
	
	private PreferenceStore store = new PreferenceStore();

	private Activator() {
		try (InputStream in = Activator.class.getResourceAsStream("/preferences.ini")) {
			store.load(in);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Return the shared instance
	 * @return
	 */
	public static Activator getDefault() {
		return plugin;
	}
	
	/**
	 * Return the preference store of the plug-in
	 * @return
	 */
	public IPreferenceStore getPreferenceStore() {
		return store;
	}
}
