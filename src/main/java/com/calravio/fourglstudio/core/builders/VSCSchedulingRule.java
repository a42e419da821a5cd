package com.calravio.fourglstudio.core.builders;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * Lets one verification (VSC) or revision job of the ERP server run at a time.
 */
public class VSCSchedulingRule implements ISchedulingRule
{
	private static final VSCSchedulingRule m_instance = new VSCSchedulingRule();

	private VSCSchedulingRule()
	{
	}

	public static VSCSchedulingRule getInstance()
	{
		return m_instance;
	}

	public boolean contains(ISchedulingRule rule)
	{
		return rule == this;
	}

	public boolean isConflicting(ISchedulingRule rule)
	{
		return rule == this;
	}
}
