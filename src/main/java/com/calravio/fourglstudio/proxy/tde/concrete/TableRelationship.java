/*
 * Data node for a table relationship with public fields and matching accessors. Delete and update
 * rules are stored as index codes: the ForName setters turn a name into an index, and the
 * Description getters turn the stored index back into text through the column mode enums.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ColumnDeleteMode;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.ColumnUpdateMode;
import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

public class TableRelationship extends TDEParentNode
{
	/**
	 * The fields are public, so code can bypass the accessors and their null-to-empty handling.
	 */
	public String name = null ;
	public String description = null ;
	public String postition = null ;
	public String type = null ;
	public String multiplicity = null ;
	public String referentialIntegrityCheck = null ;
	public String updateRule = null ;
	public String deleteRule = null ;
	public String documentation = null ;
	public TableRelationshipColumn TableRelationshipColumn = null ;
	public String toTable = null ;
	public String versionID = null ;
	public Version Version = null ;

	public void setDeleteRule(String rule)
    {
		this.deleteRule = rule;
	}

    /**
     * Gives "" for a null rule, while getDeleteRuleDescription passes the raw field, null
     * included.
     */
    public String getDeleteRule()
    {
		return (null != deleteRule? deleteRule:"");
	}

	/**
	 * Description for Delete Rule
	 */
    public String getDeleteRuleDescription()
    {
		// The lookup is called on the Nullify constant and receives the stored index, whatever
		// rule that index names.
		String ruleDescription = ColumnDeleteMode.Nullify.getItemDescription(this.deleteRule);
		return ruleDescription;
	}

	/**
	 * Set the rule by name
	 * @param deleteRule
	 */
    public void setDeleteRuleForName(String deleteRule)
    {
		// Stores the index matching the given name, not the name itself, so getDeleteRule
		// afterwards returns an index code.
		String rule = ColumnDeleteMode.Nullify.getIndex(deleteRule);
		this.deleteRule = rule;
	}

    public String getDescription()
    {
		return description;
	}

    public void setDescription(String description)
    {
		this.description = description;
	}

    public String getDocumentation()
    {
		return documentation;
	}

    public void setDocumentation(String documentation)
    {
		this.documentation = documentation;
	}

    /**
     * multiplicity, toTable and the two rules are the fields whose getters turn null into "".
     */
    public String getMultiplicity()
    {
		return (null != multiplicity?multiplicity:"");
    }

    public void setMultiplicity(String multiplicity)
    {
		this.multiplicity = multiplicity;
	}

    public String getName()
    {
		return name;
	}

    public void setName(String name)
    {
		this.name = name;
	}

    public String getPostition()
    {
		return postition;
	}

    public void setPostition(String postition)
    {
		this.postition = postition;
	}

    public String getReferentialIntegrityCheck()
    {
		return referentialIntegrityCheck;
	}

    public void setReferentialIntegrityCheck(String referentialIntegrityCheck)
    {
		this.referentialIntegrityCheck = referentialIntegrityCheck;
	}

    public TableRelationshipColumn getTableRelationshipColumn()
    {
		return TableRelationshipColumn;
	}

    public void setTableRelationshipColumn(TableRelationshipColumn tableRelationshipColumn)
    {
		TableRelationshipColumn = tableRelationshipColumn;
	}

    public String getToTable()
    {
		return (null != toTable?toTable:"");
	}

    public void setToTable(String toTable)
    {
		this.toTable = toTable;
	}

    public String getType()
    {
		return type;
	}

    public void setType(String type)
    {
		this.type = type;
	}

    public void setUpdateRule(String rule)
    {
		this.updateRule = rule;
	}

	/**
	 * Description for Update Rule
	 */
    public String getUpdateRuleDescription()
    {
		// Passes the raw updateRule, unlike getUpdateRule, which replaces null with "".
		String ruleDescription = ColumnUpdateMode.Nullify.getItemDescription(this.updateRule);
		return ruleDescription;
	}

    public String getUpdateRule()
    {
		return (null != updateRule? updateRule:"");
	}

	/**
	 * Set the rule by name
	 * @param updateRule
	 */
    public void setUpdateRuleForName(String updateRule)
    {
		// Same conversion as setDeleteRuleForName, through ColumnUpdateMode.
		String rule = ColumnUpdateMode.Nullify.getIndex(updateRule);
		this.updateRule = rule;
	}

    public Version getVersion()
    {
		return Version;
	}

    public void setVersion(Version version)
    {
		Version = version;
	}

    public String getVersionID()
    {
		return versionID;
    }

    public void setVersionID(String versionID)
    {
		this.versionID = versionID;
	}
}
