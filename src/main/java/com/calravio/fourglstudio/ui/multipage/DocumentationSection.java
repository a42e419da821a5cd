/*
 * Builds a titled Documentation section for a DR_Module with two tabs, Technical Documentation and
 * Release Notes. Each tab holds a multi-line text box tied to the module's attachment of type
 * techdoc or relnotes. The constructor builds the widgets with empty text, and setDefaults must
 * then be called to load the stored contents. getTechnicalDocumentation and getReleaseNotes find
 * the attachment by type, ignoring case, and append an empty one named after the module when none
 * exists, so reads and writes always have an attachment to use. The owning form page supplies the
 * toolkit, the tab folder and tab items, and the flags that control editing.
 */
package com.calravio.fourglstudio.ui.multipage;

import com.calravio.fourglstudio.proxy.tde.concrete.Attachment;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Module;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;

public class DocumentationSection
{
    private Text txtTechDoc;
    private Text txtRelNotes;
    /**
     * The owning page: it supplies the toolkit and widget factories and says whether listeners are
     * enabled and whether the TDE may be changed.
     */
    private AbstractComponentFormPage m_formPage;
    private CTabFolder propertiesTabFolder;
    /**
     * Module whose Attachment list holds both documents. The lookup methods may replace a null
     * list and append to it.
     */
    private DR_Module m_tdeModule;
    private Section m_docSection;
    /**
     * Form text created at the top of the section client and handed out through
     * getDocumentationSectionMessage.
     */
    private FormText m_docSectionMessage;
    
    public DocumentationSection(Composite p_composite, DR_Module p_tdeModule, AbstractComponentFormPage p_formPage)
    {
        m_tdeModule = p_tdeModule;
        m_formPage = p_formPage;

        // Widgets are built right away, so the page's toolkit must already be set when this
        // constructor runs.
        createDocumentationSection(p_composite);
    }
    
    private void createDocumentationSection(Composite aComposite) 
    {
        
        m_docSection =  m_formPage.toolkit.createSection(aComposite,Section.TITLE_BAR);
        GridData gd = new GridData(SWT.FILL,SWT.FILL,true,true);
        
        m_docSection.setLayoutData(gd);
        m_docSection.setText("Documentation"); //$NON-NLS-1$
        m_docSection.setClient(getColumnPropertiesSection(m_docSection));        
    }
    
    private Composite getColumnPropertiesSection(Section section)
    {
        Composite sectionClient =  m_formPage.toolkit.createComposite(section);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        sectionClient.setLayout(layout);
 
        // The message form text is created before the tab folder, so it takes the first cell of
        // the two-column grid.
        setDocumentationSectionMessage(m_formPage.createFormText(sectionClient));
        
        propertiesTabFolder = m_formPage.createCTabFolder(sectionClient);
        
        // Technical Documentation is added first and so becomes tab 0. Tab order does not decide
        // which attachment a box edits, because the attachment is chosen by type.
        CTabItem tabTechDoc = m_formPage.createCTabItem(propertiesTabFolder, "Technical Documentation");
        Composite pageComposite = createTechDocTabContent();
        tabTechDoc.setControl(pageComposite);
        
        CTabItem tabRelNotes = m_formPage.createCTabItem(propertiesTabFolder, "Release Notes");
        pageComposite = createRelNotesTabContent();
        tabRelNotes.setControl(pageComposite);
        
        // Tab 0, Technical Documentation, starts selected.
        propertiesTabFolder.setSelection(0);
        
        GridData gd = new GridData(SWT.FILL,SWT.FILL,true,true);

        propertiesTabFolder.setLayoutData(gd);
 
 
        return sectionClient;
    }

    private Composite createTechDocTabContent()
    {
        Composite pageComposite =  m_formPage.toolkit.createComposite(propertiesTabFolder);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = false;
        pageComposite.setLayout(layout);
 
        GridData gd = new GridData(SWT.FILL,SWT.FILL,true,true);
        pageComposite.setLayoutData(gd);
        createTechnicalDoc(pageComposite);
        txtTechDoc.setData("FormWidgetFactory.drawBorder","textBorder"); //$NON-NLS-1$            
        m_formPage.toolkit.paintBordersFor(pageComposite);
        
        return pageComposite;
    }

    private Composite createRelNotesTabContent()
    {
        Composite pageComposite =  m_formPage.toolkit.createComposite(propertiesTabFolder);
        GridLayout gdLayout = new GridLayout();
        gdLayout.numColumns = 3;
        pageComposite.setLayout(gdLayout);
 
        GridData gd = new GridData(SWT.FILL,SWT.FILL,true,true);
        pageComposite.setLayoutData(gd);
        createReleaseNotes(pageComposite);
        txtRelNotes.setData("FormWidgetFactory.drawBorder","textBorder"); //$NON-NLS-1$            
        m_formPage.toolkit.paintBordersFor(pageComposite);
        
        return pageComposite;
    }
        
    private void createTechnicalDoc(Composite parent)
    {
        int styles = SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI;
        txtTechDoc = m_formPage.toolkit.createText(parent, "", styles); //$NON-NLS-1$
        txtTechDoc.setFont(JFaceResources.getTextFont());
        txtTechDoc.setData("FormWidgetFactory.drawBorder","textBorder"); //$NON-NLS-1$
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Sets a preferred width of 200 pixels; the FILL data lets the box grow beyond it.
        data.widthHint = 200;
        txtTechDoc.setLayoutData(data);

        txtTechDoc.addVerifyListener(new VerifyListener()
        {
            
        
            public void verifyText(VerifyEvent e)
            {
                // A keystroke is blocked only when the page's listeners are enabled and the page
                // forbids changing the TDE. setText calls made while listeners are disabled go
                // through.
                if( m_formPage.isEnabledModifyListeners() && !m_formPage.isAllowedToModifyTDE())
                {
                    e.doit = false;
                }
            }
        });

        txtTechDoc.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                if( m_formPage.isEnabledModifyListeners())
                {
                    // Getting the attachment may create and append it if it is missing. The stored
                    // text has each \n turned into \r\n before the compare, so an unchanged box
                    // does not rewrite it. On a change, the contents are replaced and the
                    // attachment is renamed to the module's current name.
                    Attachment att = getTechnicalDocumentation();
                    String tdeText = att.getContents();
                    tdeText = tdeText.replaceAll("\n","\r\n");
                    if (!txtTechDoc.getText().equals(tdeText))
                    {
                        att.setContents(txtTechDoc.getText());
                        att.setName(m_tdeModule.getName());
                    }
                }
            }
        });
        
    }

    private void createReleaseNotes(Composite parent)
    {
        int styles = SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI;
        txtRelNotes = m_formPage.toolkit.createText(parent, "", styles); //$NON-NLS-1$
        txtRelNotes.setFont(JFaceResources.getTextFont());
        txtRelNotes.setData("FormWidgetFactory.drawBorder","textBorder"); //$NON-NLS-1$
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 200;
        txtRelNotes.setLayoutData(data);

        txtRelNotes.addVerifyListener(new VerifyListener()
        {
            
        
            public void verifyText(VerifyEvent e)
            {
                if( m_formPage.isEnabledModifyListeners() && !m_formPage.isAllowedToModifyTDE())
                {
                    e.doit = false;
                }
            }
        });

        txtRelNotes.addModifyListener(new ModifyListener()
        {            
            public void modifyText(ModifyEvent e)
            {
                if( m_formPage.isEnabledModifyListeners())
                {
                    // Same rule as the technical documentation box, applied to the relnotes
                    // attachment.
                    Attachment att = getReleaseNotes();
                    String tdeText = att.getContents();
                    tdeText = tdeText.replaceAll("\n","\r\n");
                    if (!txtRelNotes.getText().equals(tdeText))
                    {
                        att.setContents(txtRelNotes.getText());
                        att.setName(m_tdeModule.getName());
                    }
                }
            }
        });
    }
    
    /**
     * Loads both boxes from the model. It needs the widgets built by the constructor and may add
     * missing attachments to the module.
     */
    public void setDefaults()
    {
        setTechnicalDocumentation();
        setReleaseNotes();
    }    
    
    private void setReleaseNotes()
    {
        // contents is never null here, because getReleaseNotes turns null into an empty string.
        txtRelNotes.setText(getReleaseNotes().contents);
    }
    
    private void setTechnicalDocumentation()
    {
        txtTechDoc.setText(getTechnicalDocumentation().contents);
    }
    
    /**
     * Returns the first attachment whose type is relnotes in any letter case, with null contents
     * replaced by an empty string. If none matches, a new one named after the module with empty
     * contents is appended. Example: types [techdoc, RelNotes] return the second entry, and an
     * empty list gains one relnotes entry that the next call finds.
     */
    private Attachment getReleaseNotes()
    {
        Attachment relNotes = null;
        if (null != m_tdeModule.Attachment)
        {
            List<Attachment> lstAttachements = m_tdeModule.Attachment;
            Iterator<Attachment> it = lstAttachements.listIterator();
            while (it.hasNext())
            {
                Attachment att = it.next();
                // The null check skips attachments that have no type instead of throwing.
                if (null != att.type && att.type.equalsIgnoreCase("relnotes")) //$NON-NLS-1$
                {
                    if (null == att.contents)
                    {
                        att.contents = ""; //$NON-NLS-1$
                    }
                    return att;
                }
            }
        }
        else
        {
            // A null list is replaced so the append below has a list to add to; the new entry goes
            // in through getAttachment.
            m_tdeModule.setAttachment(new ArrayList<Attachment>());
        }

        if (null == relNotes)
        {
            relNotes = new Attachment();
            relNotes.setName(m_tdeModule.getName());
            relNotes.setType("relnotes"); //$NON-NLS-1$
            relNotes.setContents(""); //$NON-NLS-1$
            m_tdeModule.getAttachment().add(relNotes);
        }
        if (null == relNotes.contents)
        {
            relNotes.setContents(""); //$NON-NLS-1$
        }
        
        return relNotes;
    }
    
    /**
     * Same search-and-create rules as getReleaseNotes, for the type techdoc.
     */
    private Attachment getTechnicalDocumentation()
    {
        Attachment techDoc = null;
        if (null != m_tdeModule.Attachment)
        {
            List<Attachment> lstAttachements = m_tdeModule.Attachment;
            Iterator<Attachment> it = lstAttachements.listIterator();
            while (it.hasNext())
            {
                Attachment att = it.next();
                if (null != att.type && att.type.equalsIgnoreCase("techdoc")) //$NON-NLS-1$
                {
                    if (null == att.contents)
                    {
                        att.contents = ""; //$NON-NLS-1$
                    }
                    return att;
                }
            }
        }
        else
        {
            m_tdeModule.setAttachment(new ArrayList<Attachment>());
        }

        if (null == techDoc)
        {
            techDoc = new Attachment();
            techDoc.setName(m_tdeModule.getName());
            techDoc.setType("techdoc"); //$NON-NLS-1$
            techDoc.setContents(""); //$NON-NLS-1$
            m_tdeModule.getAttachment().add(techDoc);
        }
        if (null == techDoc.contents)
        {
            techDoc.setContents(""); //$NON-NLS-1$
        }
        
        return techDoc;
    }
    
    public FormText getDocumentationSectionMessage()
    {
        return m_docSectionMessage;
    }
    
    public void setDocumentationSectionMessage(FormText a_docSectionMessage)
    {
        m_docSectionMessage = a_docSectionMessage;
    }
    
    /**
     * Returns the section built in the constructor, or the one later given to setLicenseSection.
     */
    public Section getDocumentationSection()
    {
        return m_docSection;
    }
    
    public void setLicenseSection(Section a_licenseSection)
    {
        // Replaces only the stored reference returned by getDocumentationSection; the widgets
        // built in the constructor are not moved.
        m_docSection = a_licenseSection;
    }
}
