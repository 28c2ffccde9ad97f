package com.talrabex.insight.core.insightwizard.parser;

import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.insightwizard.gui.iface.BaseModelAdapter;

import java.lang.reflect.Method;

/**
 * The application bean an element names: attribute "bean", its class, and "init", a method
 * without parameters that is called once the bean is made.
 */
public class BeanDefinition
{
	private Class beanClass;
	private Method initMethod;

	public BeanDefinition(ParserTreeElement element) throws InsightWizardException
	{
		try
		{
			// "bean" is required. Class.forName(null) throws NullPointerException, which is
			// wrapped like an unknown class name.
			beanClass = Class.forName(element.searchAttributeList("bean"));
			String init = element.searchAttributeList("init");
			// getMethod finds only a public method with no parameters, possibly inherited. A
			// misnamed init therefore fails here rather than at createBean.
			initMethod = (init != null) ? beanClass.getMethod(init) : null;
		}
		catch (Exception ex)
		{
			throw new InsightWizardException(ex);
		}
	}

	/** The init method, or null when none is named. */
	public Method getInitMethod()
	{
		return initMethod;
	}

	/** Makes the bean and calls its init method. */
	public BaseModelAdapter createBean() throws InsightWizardException
	{
		try
		{
			// The class needs a no-argument constructor accessible here and must implement
			// BaseModelAdapter; any failure is wrapped.
			BaseModelAdapter bean = (BaseModelAdapter)beanClass.getDeclaredConstructor().newInstance();
			if (initMethod != null)
				initMethod.invoke(bean);
			return bean;
		}
		catch (Exception ex)
		{
			// An exception thrown by init arrives wrapped in InvocationTargetException, which is
			// not unwrapped here.
			throw new InsightWizardException(ex);
		}
	}
}
