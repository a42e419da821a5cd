package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;
import com.calravio.projectserver.ERPLanguage;
import com.calravio.projectserver.ProjectProperties;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DR_Label extends TDEProperties {

  public String application = null;
  public List<LabelVariant> LabelVariant = null;
  public String documentation = null;
  public List<Attachment> Attachment = null;

  public DR_Label(String labelName, String labelDescription, String labelContext,
      ProjectProperties projProp) {
    String baseVRC = projProp.getApplicationBaseVRC();
    String application = projProp.getSoftwareApplicationName();

    name = labelName.toLowerCase();
    description = labelDescription;
    type = "label";
    versionID = baseVRC;
    Version = null;
    this.application = application;
    // In the designer, the assumption is always that the label is created for the primary
    // language.
    ERPLanguage primaryLanguage = projProp.getPrimaryLanguage();

    // Add the variant details
    LabelVariant variant = addVariant(primaryLanguage.getLanguageCode(), labelContext, labelDescription);
    variant.setIsExpired(false);
  }

  public DR_Label(String componentName, String positionNumber, String labelContext,
      String labelDescription, ProjectProperties projProp) {
    // call the labelName version constructor, to set-up dr label
    this(componentName, labelDescription, labelContext, projProp);

    String uniqueLabelName = null;
    // if the labelContext is a enumerate or menus, we need to have many labels with same
    // text...label unique name will
    // be created: comboboxname(3-digits-position)
    if (labelContext.equals(FourglstudioEnums.LabelContextType.enumerate.getIndex()) ||
        labelContext.equals(FourglstudioEnums.LabelContextType.menus.getIndex())) {
      try {
        Integer pos = new Integer(positionNumber);
        NumberFormat formatInstance = NumberFormat.getNumberInstance();
        formatInstance.setMinimumIntegerDigits(3);
        uniqueLabelName = componentName + formatInstance.format(pos.longValue());
      } catch (Exception e) {
        // if we cannot parse the position number, we continue with the plain designer generated
        // name
        uniqueLabelName = componentName + positionNumber;
      }
    } else if (labelContext.equals(FourglstudioEnums.LabelContextType.form_cmd.getIndex())) {
      // form_cmd labels get "FS" inserted after the first two characters
      uniqueLabelName = componentName.substring(0, 2) + "FS" + componentName.substring(2);
    } else {
      uniqueLabelName = componentName + positionNumber;
    }
    setName(uniqueLabelName);
  }

  public DR_Label() {
  }

  public Source getSource() {
    return null;
  }

  public boolean supportsModule() {
    return false;
  }

  public boolean supportsSource() {
    return false;
  }

  public LabelVariant addVariant(String languageCode, String contextIndex, String description) {
    LabelVariant newVariant = null;

    // initialize array list if needed
    if (LabelVariant == null) {
      LabelVariant = new ArrayList<LabelVariant>();
    }

    try {
      // create and initialize variant object
      newVariant = new LabelVariant();
      newVariant.setParent(this);

      if (languageCode != null) {
        newVariant.setLanguage(languageCode);
      }

      if (contextIndex != null) {
        newVariant.setContext(contextIndex);
      }

      if (description != null) {
        newVariant.setDescription(description);
      }

      // add new value to array
      LabelVariant.add(newVariant);

    } catch (Exception e) {
      IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", 0,
          "Cannot set variant content", e);
      FourglstudioProxyPlugin.log(status);
    }

    return newVariant;
  }

  public void removeVariants(List variants) {
    if (LabelVariant != null) {
      LabelVariant.removeAll(variants);
    }
  }

  // Check if a variant with the given context exists in the given language
  public boolean hasVariantWithContext(FourglstudioEnums.LabelContextType iContext, String languageCode) {
    boolean isFound = false;

    for (LabelVariant variant : LabelVariant) {
      if (variant.context != null && (variant.context.equals(iContext.getIndex()))
          && (variant.language.equals(languageCode))) {
        isFound = true;
        break;
      }
    }
    return isFound;
  }

  public boolean hasVariantWithContext(FourglstudioEnums.LabelContextType iContext) {
    boolean isFound = false;
    for (LabelVariant variant : LabelVariant) {
      if (variant.context != null && (variant.context.equals(iContext.getIndex()))) {
        isFound = true;
        break;
      }
    }
    return isFound;
  }

  public ArrayList<String> getAllowedContextValues(String contextAlwaysPresent, String languageCode,
      String contextOnlyOneAllowed) {
    ArrayList<String> allowedContexts = new ArrayList<String>();

    for (FourglstudioEnums.LabelContextType context : FourglstudioEnums.LabelContextType.values()) {

      if (context == FourglstudioEnums.LabelContextType.general ||
          context == FourglstudioEnums.LabelContextType.form_cmd ||
          context == FourglstudioEnums.LabelContextType.form_casc_menu) {
        // Always allow to add a general context
        allowedContexts.add(context.getItemDescription());
      } else if (context.getIndex().equals(contextAlwaysPresent)) {
        // Always allowed to have many variants of one of these particular contexts
        allowedContexts.add(context.getItemDescription());
      } else if (context.getIndex().equals(contextOnlyOneAllowed)) {
        // Only one occurrence of these contexts is allowed
        if (!hasVariantWithContext(context, languageCode)) {
          allowedContexts.add(context.getItemDescription());
        }
      }
    }

    return allowedContexts;
  }

  // Compares against multiple labelVariants in the same language must not have
  // been used with same length/height values
  public boolean variantSameContextLengthHeightExists(String languageCode,
      LabelVariant aVariant, String variantLength, String variantHeight) {
    List<LabelVariant> variantsInLanguage;
    boolean found = false;

    variantsInLanguage = getLabelVariants(languageCode);

    for (Iterator iter = variantsInLanguage.iterator(); iter.hasNext();) {
      LabelVariant selectedVariant = (LabelVariant) iter.next();

      // Test that are not comparing against current labelVariant
      found = (selectedVariant != aVariant);

      // test context
      found = found && (selectedVariant.getContext().equals(aVariant.getContext()));

      // test length
      found = found && (selectedVariant.getLength().equals(variantLength));

      // test Height
      found = found && (selectedVariant.getHeight().equals(variantHeight));

      if (found) {
        break;
      }
    }
    return found;

  }

  /**
   * @param name the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * @param description the description to set
   */
  public void setDescription(String description) {
    String oldDescription = this.description;

    if (!oldDescription.equals(description)) {
      this.description = description;
    }
  }

  /**
   * @return the label variants
   */
  public List<LabelVariant> getLabelVariants() {
    return LabelVariant;
  }

  public List<LabelVariant> getLabelVariants(String languageCode) {
    ArrayList<LabelVariant> variantsInLanguage = new ArrayList<LabelVariant>();

    for (Iterator iter = getLabelVariants().iterator(); iter.hasNext();) {
      LabelVariant variant = (LabelVariant) iter.next();

      if (variant.getLanguage() != null && variant.getLanguage().equals(languageCode)) {
        variantsInLanguage.add(variant);
      }
    }

    return variantsInLanguage;
  }

  /**
   * @param labelVariant the label variants to set
   */
  public void setLabelVariants(List<LabelVariant> labelVariant) {
    this.LabelVariant = labelVariant;
  }

  public boolean checkAndUpdateLabelDescWhenNeeded() {
    if ((getTDEPropertiesFile() == null) || (getTDEPropertiesFile().getFile() == null)) {
      return false;
    }

    ProjectProperties properties = new ProjectProperties(getTDEPropertiesFile().getFile());
    ERPLanguage primaryLanguage = properties.getPrimaryLanguage();
    String longestVariantDesc = "";

    List<LabelVariant> primaryVariants = getLabelVariants(primaryLanguage.getLanguageCode());

    // search for the longest non-expired variant of height 1
    longestVariantDesc = getLongestVariantForHeight(primaryVariants, "1", false);

    // if none was found, search the non-expired variants of height 2
    if (longestVariantDesc.equals("")) {
      longestVariantDesc = getLongestVariantForHeight(primaryVariants, "2", false);
      // then the non-expired variants of height 3
      if (longestVariantDesc.equals("")) {
        longestVariantDesc = getLongestVariantForHeight(primaryVariants, "3", false);
      }
    }

    // if nothing was found, we search in the expired variants only
    if (longestVariantDesc.equals("")) {
      longestVariantDesc = getLongestVariantForHeight(primaryVariants, "1", true);

      // if none was found, search the expired variants of height 2
      if (longestVariantDesc.equals("")) {
        longestVariantDesc = getLongestVariantForHeight(primaryVariants, "2", true);
        // then the expired variants of height 3
        if (longestVariantDesc.equals("")) {
          longestVariantDesc = getLongestVariantForHeight(primaryVariants, "3", true);
        }
      }
    }

    if (!(description.equals(longestVariantDesc))) {
      setDescription(longestVariantDesc);
      return true;
    }
    return false;
  }

  private String getLongestVariantForHeight(List<LabelVariant> primaryVariants, String height,
      boolean expired) {
    String longestVariantDesc = "";
    int maxLength = 0;

    for (Iterator iter = primaryVariants.iterator(); iter.hasNext();) {
      LabelVariant variant = (LabelVariant) iter.next();

      if (variant.getHeight().equals(height) &&
          variant.getDescription().length() > maxLength && variant.isExpired() == expired) {
        maxLength = variant.getDescription().length();
        longestVariantDesc = variant.getDescription();
      }
    }

    return longestVariantDesc;
  }

  public DR_Label duplicate(String newName) {
    try {
      DR_Label newLabel = new DR_Label();
      ProjectProperties projProp = new ProjectProperties(getTDEPropertiesFile().getFile().getProject());

      newLabel.name = newName;
      newLabel.type = this.type;
      newLabel.Version = null;
      newLabel.versionID = projProp.getApplicationBaseVRC();
      newLabel.application = this.application;

      newLabel.Attachment = com.calravio.fourglstudio.proxy.tde.concrete.Attachment.copy(this.Attachment, newLabel);
      newLabel.description = this.description;
      newLabel.documentation = this.documentation;
      if (this.LabelVariant != null) {
        for (LabelVariant variant : this.LabelVariant) {
          LabelVariant newVariant = newLabel.addVariant(variant.language, variant.context, variant.description);
          newVariant.length = variant.length;
          newVariant.height = variant.height;
          newVariant.isActive = variant.isActive;
          newVariant.keyword = variant.keyword;
        }
      }
      return newLabel;
    } catch (Exception e) {
      FourglstudioProxyPlugin.log(new Status(IStatus.ERROR,
          "com.calravio.fourglstudio.proxy", 0, "Duplicate Label: " + e.getMessage(), e));
      return null;
    }

  }

  public int findLabelVariant(String language, String context, String description) {
    int indexFound = -1;
    int i = 0;
    for (Iterator iter = getLabelVariants(language).iterator(); iter.hasNext(); i++) {
      LabelVariant variant = (LabelVariant) iter.next();
      if (variant.context.equals(context) && variant.getDescription().equals(description)) {
        indexFound = i;
        break;
      }
    }
    return indexFound;
  }

  public boolean allowDuplicate() {

    ProjectProperties projProps = new ProjectProperties(getTDEPropertiesFile().getFile().getProject());
    String primaryLanguage = projProps.getPrimaryLanguage().getLanguageCode();

    if (hasVariantWithContext(FourglstudioEnums.LabelContextType.general, primaryLanguage) ||
        hasVariantWithContext(FourglstudioEnums.LabelContextType.external, primaryLanguage) ||
        hasVariantWithContext(FourglstudioEnums.LabelContextType.form_cmd, primaryLanguage) ||
        hasVariantWithContext(FourglstudioEnums.LabelContextType.form_casc_menu, primaryLanguage)) {
      return true;
    }

    return false;
  }
}
