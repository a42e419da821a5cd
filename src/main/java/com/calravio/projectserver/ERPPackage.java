package com.calravio.projectserver;

/**
 * A package of the software application of an activity.
 */
public class ERPPackage
{
	private String packageName = "";
	private String packageDescription = "";
	private String isActive = "";

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public String getPackageDescription()
	{
		return packageDescription;
	}

	public void setPackageDescription(String packageDescription)
	{
		this.packageDescription = packageDescription;
	}

	public String getIsActive()
	{
		return isActive;
	}

	/**
	 * @param isActive "yes" or "no"
	 */
	public void setIsActive(String isActive)
	{
		this.isActive = isActive;
	}
}
