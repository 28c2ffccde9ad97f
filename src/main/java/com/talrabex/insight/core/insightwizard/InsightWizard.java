package com.talrabex.insight.core.insightwizard;

import com.talrabex.insight.core.insightwizard.gui.NavigationMap;
import com.talrabex.insight.core.insightwizard.gui.UIManager;
import com.talrabex.insight.core.insightwizard.gui.UINodeImpl;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.MenuBarViewAdapter;
import com.talrabex.insight.core.insightwizard.gui.view.swing.SwingViewAdapter;
import com.talrabex.insight.core.insightwizard.iface.InsightWizardConsts;
import com.talrabex.insight.core.insightwizard.parser.ParserTreeElement;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A wizard window described in XML: the root element ("wizard") is the window, its child
 * elements its menu bar, controls and steps ("step", shown one at a time).
 */
public class InsightWizard
{
	private UIManager uiManager = new UIManager(this);
	private NavigationMap navigationMap = new NavigationMap();
	private UINodeImpl rootNode;
	private JFrame frame = null;

	/** Reads the description and builds its controls. */
	public InsightWizard(InputStream xml) throws InsightWizardException
	{
		// Only direct children of the root can become steps, kept in document order.
		rootNode = (UINodeImpl)uiManager.build(ParserTreeElement.read(xml));
		for (UINodeImpl child : rootNode.getChildren())
		{
			if (child.getParserTreeElement().getQName().equals(InsightWizardConsts.STEP))
				navigationMap.addStep(child);
		}
	}

	public NavigationMap getNavigationMap()
	{
		return navigationMap;
	}

	/**
	 * The class path resource of a help page: the wizard's "helppath" (default "help"), the
	 * page name and ".html".
	 */
	public String generateHelpPath(String helpPage)
	{
		// With no "helppath" attribute, page "intro" gives "help/intro.html".
		return rootNode.getParserTreeElement().searchAttributeList("helppath", "help") + "/" + helpPage + ".html";
	}

	/** The window, once shown. */
	public JFrame getFrame()
	{
		return frame;
	}

	public UIManager getUIManager()
	{
		return uiManager;
	}

	/** Activates the controls, as when they are shown, and shows the first step. */
	public void start() throws InsightWizardException
	{
		// Activation comes before the first step is shown, so the step's own activation runs after
		// its controls are active.
		rootNode.activate(null);
		navigationMap.start();
	}

	/**
	 * Opens the window: the root control's component with the menu bar of a "menubar" child,
	 * titled by the attribute "title" and sized by "width" and "height".
	 */
	public JFrame show() throws InsightWizardException
	{
		ParserTreeElement root = rootNode.getParserTreeElement();
		frame = new JFrame(root.searchAttributeList("title", ""));
		// Closing disposes of this window only. The JVM stays up while other windows exist.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		for (BaseViewAdapter view : rootNode.getChildBaseViews())
		{
			if (view instanceof MenuBarViewAdapter)
				frame.setJMenuBar(((MenuBarViewAdapter)view).getJMenuBar());
		}
		// The root view must be a SwingViewAdapter, or this cast throws ClassCastException.
		frame.setContentPane(((SwingViewAdapter)rootNode.getBaseViewAdapter()).getJComponent());
		// A "width" or "height" that is not a whole number throws NumberFormatException.
		frame.setSize(Integer.parseInt(root.searchAttributeList("width", "640")), Integer.parseInt(root.searchAttributeList("height", "480")));
		// start() runs before setVisible, so the window first appears with only the first step
		// visible.
		start();
		frame.setVisible(true);
		frame.validate();
		// Runs after the frame is shown and validated, when its components have their sizes.
		rootNode.finalizeLayout();
		return frame;
	}

	/**
	 * Opens the wizard that an XML file describes.
	 * @param args the path of the file
	 */
	public static void main(final String[] args) throws Exception
	{
		// The wizard is built and shown on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				try (InputStream xml = new FileInputStream(args[0]))
				{
					new InsightWizard(xml).show();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					// Any failure, including a missing path argument, ends the program with status
					// 1.
					System.exit(1);
				}
			}
		});
	}
}
