import java.applet.Applet;
import java.awt.FlowLayout;
import java.util.Arrays;

import javax.swing.JFrame;

import com.rennero.raymedi.common.print.MyAppletStub;

/**
 * Does a web page's part for the applets: AppletPage class [name=value ...] [method [arg ...]].
 * Creates the named applet on a MyAppletStub built from the name=value arguments, shows it in a
 * frame, calls init() and start(), then calls the public method with the remaining arguments as
 * strings, prints what it returns and exits. With no method the frame stays open.
 */
public class AppletPage {

	@SuppressWarnings("removal")
	public static void main(String arg[]) throws Exception {
		JFrame f = new JFrame();
		f.setSize(1200, 700);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.setVisible(true);
		f.setLayout(new FlowLayout());
		Applet applet = (Applet) Class.forName(arg[0]).getDeclaredConstructor().newInstance();

		int m = 1;
		while (m < arg.length && arg[m].indexOf('=') > 0) {
			m++;
		}
		applet.setStub(new MyAppletStub(Arrays.copyOfRange(arg, 1, m), applet));
		applet.setSize(600, 300);
		f.add(applet);
		f.validate();
		applet.init();
		applet.start();

		if (m < arg.length) {
			Object[] values = Arrays.copyOfRange(arg, m + 1, arg.length);
			Class<?>[] types = new Class<?>[values.length];
			Arrays.fill(types, String.class);
			System.out.println(applet.getClass().getMethod(arg[m], types).invoke(applet, values));
			System.exit(0);
		}
	}
}
