/*
 * Plain holder for a form's layout: lists of form groups and form fields plus a free
 * application-specific string, all null until set. The setters store the given list reference
 * itself, so later changes to that list show through the getters.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.List;

public class PhysicalFormLayout extends TDEParentNode
{
    public List<FormGroup> FormGroup = null;
    public List<FormField> FormField = null;
    public String applicationSpecific = null;
    public String getApplicationSpecific()
	{
		return applicationSpecific;
	}

	public void setApplicationSpecific(String applicationSpecific)
	{
		this.applicationSpecific = applicationSpecific;
	}

	public List<FormField> getFormField()
	{
		return FormField;
	}

	public void setFormField(List<FormField> formField)
	{
		FormField = formField;
	}

	public List<FormGroup> getFormGroup()
	{
		return FormGroup;
	}

	public void setFormGroup(List<FormGroup> formGroup)
	{
		FormGroup = formGroup;
	}

    public PhysicalFormLayout()
    {
        super();
    }
    
}
