package com.calravio.fourglstudio.ui.multipage.controller;

import com.calravio.fourglcm.baanscm.CmBrowseComponents;
import com.calravio.fourglcm.core.provider.CMFactory;
import com.calravio.fourglcm.core.provider.ICMStore;
import com.calravio.fourglstudio.core.validation.GetComponentData;
import com.calravio.fourglstudio.core.validation.ValidateController;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.fglstudio.IFourglStudioDomain;
import com.calravio.fourglstudio.proxy.resource.FourglStudioFileExtensions;
import com.calravio.fourglstudio.proxy.tde.concrete.Column;
import com.calravio.fourglstudio.proxy.tde.concrete.ControllerSatelliteRelationship;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Controller;
import com.calravio.fourglstudio.proxy.tde.concrete.DR_Table;
import com.calravio.fourglstudio.proxy.tde.concrete.FieldMapping;
import com.calravio.fourglstudio.proxy.tde.concrete.Problem;
import com.calravio.fourglstudio.proxy.tde.concrete.ProblemOrigin;
import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;
import com.calravio.fourglstudio.ui.ShortKey;
import com.calravio.fourglstudio.ui.dialogs.BrowseSessionsDialog;
import com.calravio.fourglstudio.ui.multipage.AbstractComponentFormPage;
import com.calravio.fourglstudio.ui.multipage.BrowseKeyListener;
import com.calravio.fourglstudio.ui.multipage.IMovableGridItemListener;
import com.calravio.fourglstudio.ui.multipage.MovableItemGrid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Form page with two grids. The first lists the controller's satellite sessions. The second shows,
 * for the selected satellite, mappings between fields of the controller's main table and fields of
 * the satellite's main table. Both grids report through the IMovableGridItemListener callbacks,
 * which tell them apart by the origin value.
 */
public class ControllerEditorSatellites extends  AbstractComponentFormPage implements IMovableGridItemListener {


    private Section satellitesSection;
    private Section mappingSection;
    private GridLayout layout;
    private GridData gd;       
    private Tree treeSatelliteSessions;
    private Tree treeFieldMappings;
    public MovableItemGrid migSatelliteSessions = new MovableItemGrid(true);
    public MovableItemGrid migFieldMappings = new MovableItemGrid(true);
    /**
     * A field initializer runs after the superclass constructor returns, so this holds the TDE
     * that getTDE gives at construction time. The field is never reassigned, not even in
     * fileChanged.
     */
    private DR_Controller tdeController = (DR_Controller)super.getTDE();   
    /**
     * Origin values given to setOrigin. Every callback switches on them to tell the two grids
     * apart, so GRID_SATELLITES and GRID_FIELD_MAPPINGS must differ.
     */
    private final static int GRID_SATELLITES = 1;
    private final static int SATELLITE_NAME = 1;
    private final static int SESSION_OPEN = 2;
    private final static int SATELLITE_DESCRIPTION = 3;
    private final static int GRID_FIELD_MAPPINGS = 2;
    private final static int MMT_FIELD = 0;
    private final static int SATELLITE_FIELD = 1;
    private final static String MAIN_TABLE_DATA = "TABLEDATA";
    private DR_Table tableDataMMT;
    private DR_Table tableDataSatellite;    
    private List<String> lstMMTFields = new ArrayList<String>();
    private List<String> lstSatelliteFields = new ArrayList<String>();
    private FormText satelliteSectionMessage;
    private MenuItem contextMenuItemCopy;
    private MenuItem contextMenuItemPaste;
      
    /**
     * Register shortkeys for copy and paste
     */
    public void registerShortKeys(int a_origin){
        //Register shortkey for Satellite Sessions Grid
        new ShortKey(0){
           
            public void fireDoIt(int a_keyType) {
                              
                // Returns early once the satellite tree is disposed, so the shortcut does not act
                // on a grid that is gone.
                if (treeSatelliteSessions.isDisposed() ) return;
                
               	migSatelliteSessions.doCopy();
            }
        };
        //Register shortkey for Satellite Sessions Grid
        new ShortKey(1){
           
            public void fireDoIt(int a_keyType) {
                              
                if (treeSatelliteSessions.isDisposed() ) return;
	            //Execute the paste action
               	migSatelliteSessions.doPaste();
            }
        };
     }

    /**
     * Create the controller editor Satellites page
     */
    public ControllerEditorSatellites(FormEditor editor, String id, String title) { 	
        super(editor,id,title);
    }//end Constructor
    
    /**
     * Create parts for Controller Editor Satellites page
     */
    protected void addParts(Composite aParent, IManagedForm managedForm) {
        
        setForm(managedForm.getForm());
        setToolkit(managedForm.getToolkit());                        
        form.setText("Satellite Sessions");
   	 					    
        createSatellitesSection(form.getBody());
        setTableDataMMT();
        createFieldMappingSection(form.getBody());
        // This must run last, because it fills the mapping grid and sets the mapping section
        // title, and both need the mapping section to exist.
        selectFirstSatellite();
    }
     
    private void initPage(){
	   	// Skips reloading while the satellite tree has not been created.
	   	if (null != treeSatelliteSessions){
   		    addControllerSatelliteRelationships();
   		    selectFirstSatellite();
	   	}
    }
    
    /**
     * Create the section listing all satellite sessions
     * @param aComposite
     */
    private void createSatellitesSection(Composite aComposite){
   	    
        satellitesSection = toolkit.createSection(aComposite, Section.TITLE_BAR);
        gd = new GridData(GridData.FILL,GridData.FILL, true, true);            	    
        satellitesSection.setLayoutData(gd);  
        satellitesSection.setText("All Satellite Sessions");
        satellitesSection.setClient(getSatellitesSection(satellitesSection));
    }
    /**
     * Create Field mapping section 
     * @param aComposite
     */
    private void createFieldMappingSection(Composite aComposite){
   	    
        mappingSection = toolkit.createSection(aComposite, Section.TITLE_BAR|Section.EXPANDED);
        gd = new GridData(GridData.FILL,GridData.FILL, true, true);            	    
        mappingSection.setLayoutData(gd);  
        mappingSection.setText("Field mapping                            ");
        mappingSection.setClient(getFieldMappingSection(mappingSection));
      }
    /**
     * Get section for the satellite sessions
     * @param section
     * @return Composite
     */
    private Composite getSatellitesSection(Section section) {
        Composite sectionClient = toolkit.createComposite(section);
        layout=new GridLayout();
        layout.numColumns=2;
        layout.makeColumnsEqualWidth = false;
        sectionClient.setLayout(layout);   
        satelliteSectionMessage = super.createFormText(sectionClient);
                
        createSatelliteGrid(sectionClient);
        section.setClient(sectionClient);
        toolkit.paintBordersFor(sectionClient);
        return sectionClient;
    }
    
    /**
     * Get Field Mappings Section
     * @param section
     * @return
     */
    private Composite getFieldMappingSection(Section section) {
        Composite sectionClient = toolkit.createComposite(section);
        layout=new GridLayout();
        layout.numColumns=2;
        layout.makeColumnsEqualWidth = false;
        sectionClient.setLayout(layout);   
        createFieldMappingGrid(sectionClient);
        section.setClient(sectionClient);
        toolkit.paintBordersFor(sectionClient);
        return sectionClient;
    }
    
    /**
     * Create grid for the satellite sessions
     */
    private void createSatelliteGrid(Composite aComposite) {
        	    
        //============ Satellite Sessions Grid ============
        migSatelliteSessions.addMovableGridItemListener(this);
        
        //Set this grid's origin
        migSatelliteSessions.setOrigin(GRID_SATELLITES);
        //set toolkit for being able to use control 
        migSatelliteSessions.setToolkit(toolkit);
        //create grid
        migSatelliteSessions.createGrid(aComposite, true, true);
        treeSatelliteSessions = migSatelliteSessions.getGridMovableItems();
        treeSatelliteSessions.setLinesVisible(true);
        treeSatelliteSessions.setHeaderVisible(true);
                
        //Creates a separator on the context menu first
        new MenuItem (migSatelliteSessions.getContextMenu(), SWT.SEPARATOR);
        //Add Copy item to the context menu                
        contextMenuItemCopy = new MenuItem (migSatelliteSessions.getContextMenu(), SWT.PUSH);
        // The tab and key name only display the shortcut in the menu. The keys themselves are
        // handled by the ShortKey instances from registerShortKeys.
        contextMenuItemCopy.setText ("&Copy\tCtrl+C");
        contextMenuItemCopy.addSelectionListener(migSatelliteSessions.getCopySelectionListener());
        
        //Add Paste item to the context menu                
        contextMenuItemPaste = new MenuItem (migSatelliteSessions.getContextMenu(), SWT.PUSH);
        contextMenuItemPaste.setText ("&Paste\tCtrl+V");
        contextMenuItemPaste.addSelectionListener(migSatelliteSessions.getPasteSelectionListener());
        
        //Now add columns
        migSatelliteSessions.addImageColumn();
        // The column order fixes SATELLITE_NAME, SESSION_OPEN and SATELLITE_DESCRIPTION. Inserting
        // a column here shifts all three.
        migSatelliteSessions.addColumn("Session",2,100, 0, IFourglStudioDomain.controllerCode);
        migSatelliteSessions.addImageColumn("Open this session in the Session Editor");
        migSatelliteSessions.addColumn("Description",2,180,8, null);

        // Rows are filled only after the columns are added, since each row sets its text and image
        // by column index.
        addControllerSatelliteRelationships();
        
        gd = new GridData(GridData.FILL,GridData.FILL, true, true);
        gd.verticalSpan=3;
        treeSatelliteSessions.setLayoutData(gd);
    }
    
    /**
     * Create grid for the Field mapping
     * @param aComposite
     */
    private void createFieldMappingGrid(Composite aComposite) {
        	    
        migFieldMappings.addMovableGridItemListener(this);
        
        //Set this grid's origin
        migFieldMappings.setOrigin(GRID_FIELD_MAPPINGS);
        //set toolkit for being able to use control 
        migFieldMappings.setToolkit(toolkit);
        //create grid
        migFieldMappings.createGrid(aComposite,true, false);
        treeFieldMappings = migFieldMappings.getGridMovableItems();
        treeFieldMappings.setLinesVisible(true);
        treeFieldMappings.setHeaderVisible(true);
        
        //Now add columns
  
        migFieldMappings.addColumn("Field in MMT Session",1,150, 8, IFourglStudioDomain.controllerCode);
        migFieldMappings.addColumn("Field in Satellite Session",1,150,0, null);
            
        
        gd = new GridData(0,GridData.FILL, true, true);
        gd.verticalSpan=3;
        treeFieldMappings.setLayoutData(gd);


    }

    /**
     * Add controller satellite session to the grid
     */
    private void addControllerSatelliteRelationships() {
        
        treeSatelliteSessions.removeAll();
        List<ControllerSatelliteRelationship> tdeSatelliteRel = tdeController.getSatelliteRelations(); 
        if(null != tdeSatelliteRel){
    	    Iterator<ControllerSatelliteRelationship> iterator = tdeSatelliteRel.listIterator();		    

            int i=0;
            for (; iterator.hasNext();) {		    
        	ControllerSatelliteRelationship satelliteSession = iterator.next();		    
        	TreeItem row = new TreeItem(treeSatelliteSessions,SWT.NONE);
        	     
                 // Column 0 is the image column added first in createSatelliteGrid, so name, open
                 // icon and description sit at 1, 2 and 3.
                 row.setText(SATELLITE_NAME, satelliteSession.name);
                 row.setImage(SESSION_OPEN, FourglstudioUiPlugin.getImage("controller.gif"));
                 row.setText(SATELLITE_DESCRIPTION, satelliteSession.description);
                 // The tree was emptied above and rows are only appended, so getItem(i) is the row
                 // just created.
                 treeSatelliteSessions.getItem(i).setData(satelliteSession);
                 
                 i++;
            }
        }    
    }
       
    /**
     * Set the field mapping data related to satellite session
     */
    private void setControllerSatelliteFieldMappings() {
         
        ControllerSatelliteRelationship satelliteRel = getSelectedRelationship();
        clearFieldMappingData();
        // A satellite row must be selected, since the selected row's text is read here without a
        // check.
        mappingSection.setText("Field Mapping for " +  getSelectedSatelliteSession().getText(1));
        if ((null != satelliteRel) && (null != satelliteRel.getFieldMapping())){
            
            List<FieldMapping> fieldMappings = satelliteRel.getFieldMapping();
            Iterator<FieldMapping> iterator = fieldMappings.listIterator();

            int i=0;
            for (; iterator.hasNext();) {
                
                FieldMapping fieldMapping = iterator.next();
                String[] rowText = { fieldMapping.getFieldNameMMTSession(), 
                                	     fieldMapping.getFieldNameSatelliteSession()};        	
                TreeItem row = new TreeItem(treeFieldMappings,SWT.NONE,i);
                row.setText(rowText);       	
                treeFieldMappings.getItem(i).setData(fieldMapping);
                
                i++;
            }
        }                         
    } 
    /**
     * Set values for to the combo box related to MMT table fields
     * @param combo
     */
    private void setMMTComboBoxValues(CCombo combo) {
        		
        Iterator<String> iterator = lstMMTFields.listIterator();
        for (; iterator.hasNext();) {
            
             String tableField = iterator.next();
             combo.add(tableField);
        }
    } 
    /**
     * Set values to the combo box related to satellite table fields
     * @param combo
     */
    private void setSatelliteComboBoxValues(CCombo combo) {
 		    
        Iterator<String> iterator = lstSatelliteFields.listIterator();
        for (; iterator.hasNext();) {
            
             String tableField = iterator.next();
             combo.add(tableField);
        }
    }
    /**
     * Get the selected relationship
     * @return
     */
    private ControllerSatelliteRelationship getSelectedRelationship(){
        
        TreeItem firstItem = getSelectedSatelliteSession();
            
        if (null != firstItem && null != firstItem.getData()){
            return (ControllerSatelliteRelationship) firstItem.getData();
        }
        else
            return null;
    }
    /**
     * Get the selected satellite item from the selection list
     * @return
     */
    private TreeItem getSelectedSatelliteSession(){
        
        // Only the first selected row counts.
        TreeItem[] selectedItem = treeSatelliteSessions.getSelection();
        
        if (selectedItem.length > 0){
            
            TreeItem firstItem = selectedItem[0]; 
            
            if (null != firstItem)
                return firstItem;
        }
        return null;
    }
    /**
     * Set table data for MMT session
     */
    private void setTableDataMMT(){
        
        // This is called only from addParts and lstMMTFields is never emptied, so the MMT fields
        // are read once per page.
        IFile file = super.getFile();
        
		DR_Table tableDom = (DR_Table)new GetComponentData(FourglStudioFileExtensions.ComponentFileType.Table.getItemType(),tdeController.getMainTableName(),file).getComponentTDE();
		
        tableDataMMT = tableDom;
        
        if ((null != tableDataMMT) && null != tableDataMMT.getName() ){
            
             //set the columns for later display
             String tableName = tableDataMMT.getName(); 
             List<Column> tableColumn = tableDataMMT.getColumn();
             Iterator<Column> iterator = tableColumn.listIterator();
   
             for (; iterator.hasNext();) {
                 
                Column tableField = iterator.next();
                // Entries are qualified with the table name: table "T" with column "C" gives
                // "T.C". They become the choices of the MMT combo box.
                lstMMTFields.add(tableName + "." + tableField.getName());
             }
          }
    }
    
    /**
     * Setup and load the information related to table data into the map in order to facilitate field
     * mappings between columns of two tables i.e., main session table data and satellite session
     * connected table.
     */
    private void setTableDataSatellite(){
        
        IFile file = super.getFile();
        // Callers must have a satellite row selected; the row is used below without a null check.
        TreeItem satSessionItem = getSelectedSatelliteSession();
        String mainTableName = "";
        String satelliteSession = satSessionItem.getText(1);
             
        if (null != satelliteSession && !satelliteSession.equalsIgnoreCase("") ){
            
            // Table data is cached on the row under a key built from MAIN_TABLE_DATA and the
            // session name. Reselecting the same row therefore skips the server browse, and a
            // renamed row looks up a new key.
            Object obj = satSessionItem.getData(MAIN_TABLE_DATA + satelliteSession);
            
            if((null!= obj) && (obj instanceof DR_Table) )
                tableDataSatellite = (DR_Table)obj;
            else { //need to load the information from the server
                
                //first browse to get the table name            	
                try{
                
                	ICMStore cmStore = (ICMStore)CMFactory.createCMStore(file);
                	
                    CmBrowseComponents browseComponents = cmStore.browseComponents(FourglStudioFileExtensions.ComponentFileType.Session.getItemType(),
                                                                                   satelliteSession.substring(0,2), satelliteSession, 5);
                
                    
                    //Now for these objects select and filter
                    // Check which fields are available 
                    // Set the default Identifier and Name Field and get the protocol data
                    browseComponents.setDefaultSelectionAndFilter();
    
                    //Add the controller table relationship name now
                    browseComponents.addSelection("ControllerTableRelationship.name");
                    
                    //Process the browse statement
    
                    //BrowseComponent Response
                    Document returnDoc = browseComponents.execute().getResponseMessageDataAreaAsDocument();
                       
                    if (null != returnDoc ){ 
                        NodeList nlTableRel = returnDoc.getElementsByTagName("ControllerTableRelationship");
                        // If the response holds no ControllerTableRelationship element, the cast
                        // yields null and the next line throws. The catch below logs that, and
                        // mainTableName keeps the value set before the try.
                        Element eTableRel = (Element)nlTableRel.item(0);
                        Node nTableRel = eTableRel.getElementsByTagName("name").item(0);
                        if(null != nTableRel && null != nTableRel.getFirstChild()){
                           Node nDescription = nTableRel.getFirstChild();
                           mainTableName = nDescription.getNodeValue();
                        }
                    }
                }
                catch (Exception e) {
            	    // A failed lookup is only logged, not shown on the page; the method carries on
            	    // with whatever mainTableName holds.
            	    IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.internal.ui", IStatus.ERROR,"Unable to find maintable for satellite session "+satelliteSession, e); 
                            FourglstudioUiPlugin.log(status);
                }
    
                if (null != mainTableName){
                    //Now get the tdd as xml as a document of the corresponding main tabel
                    tableDataSatellite = (DR_Table)new GetComponentData(FourglStudioFileExtensions.ComponentFileType.Table.getItemType(),mainTableName,file).getComponentTDE();
                    //cache the table data on the TreeItem
                    satSessionItem.setData(MAIN_TABLE_DATA + satelliteSession,tableDataSatellite);
                }
            }
                
            if ((null != tableDataSatellite) && null != tableDataSatellite.getName() ){
                 
                //first reset the satellite field list
                lstSatelliteFields.removeAll(lstSatelliteFields);        	             
                //set the columns for later display
                String tableName = tableDataSatellite.getName(); 
                List<Column> tableColumn = tableDataSatellite.getColumn();
                Iterator<Column> iterator = tableColumn.listIterator();

                for (; iterator.hasNext();) {
                     
                     Column tableField = iterator.next();
                     lstSatelliteFields.add(tableName + "." + tableField.getName());
                }
            }
        }
    }
    /**
     * Clear the field mappings data
     */	
    private void clearFieldMappingData() {
        
        // Inline editors are child controls of the tree. Disposing them before removeAll stops an
        // editor opened for another satellite from staying over the emptied grid.
        Control[] controls = treeFieldMappings.getChildren();
         for (int j = 0; j < controls.length; j++) {
            controls[j].dispose();
        }
         treeFieldMappings.removeAll();    	
    }
    /**
     * Callback method to add default satellite session to the table(tree)
     * @return
     */
    private TreeItem addSatelliteSession(){
        
        String[] rowText = {};
        TreeItem row = new TreeItem(treeSatelliteSessions,SWT.NONE,treeSatelliteSessions.getItemCount());
        row.setText(rowText);
        row.setImage(SESSION_OPEN, FourglstudioUiPlugin.getImage("controller.gif"));
        // always set up and down controls 
        migSatelliteSessions.setUpDownControls();
        //Add as well to TDE
        ControllerSatelliteRelationship ctr = new ControllerSatelliteRelationship();
        ctr.setName("");
        ctr.setDescription("");
        ctr.setToSession("");
        // The position is taken after the new row is in the tree, giving ten times the 1-based row
        // number. For example, the third row gets "30", the same scheme updateSatellitesInTDE and
        // updateTdeSatellitePosition use.
        ctr.setPosition(String.valueOf(treeSatelliteSessions.getItemCount()*10));
        tdeController.addSatelliteRelation(ctr);
        // The last row is the one appended above, so its data becomes the new relationship. Every
        // satellite row must carry one, because the other handlers cast getData() to
        // ControllerSatelliteRelationship.
        treeSatelliteSessions.getItem(treeSatelliteSessions.getItemCount()-1).setData(ctr);
        
        return row;
    }

    /**
     * Callback method to add the field mapping 
     * @return
     */
    private TreeItem addFieldMapping(){
        
        String[] rowText = {};
        TreeItem row = new TreeItem(treeFieldMappings,SWT.NONE,treeFieldMappings.getItemCount());
        row.setText(rowText);
        
        //Mapping should be added to the corresponding table object
        FieldMapping fldMapping = new FieldMapping();
        fldMapping.setFieldNameMMTSession("");
        fldMapping.setFieldNameSatelliteSession("");
        // Mapping positions are 1-based without the factor ten. The third mapping gets "3",
        // matching updateTdeMappingPosition.
        fldMapping.setPosition(String.valueOf(treeFieldMappings.getItemCount()));
        getSelectedRelationship().addFieldMapping(fldMapping);
        treeFieldMappings.getItem(treeFieldMappings.getItemCount()-1).setData(fldMapping);
        
        return row;
    }
    
    /**
     * Select the first session in the list by default
     */
    private void selectFirstSatellite(){
        
        if (treeSatelliteSessions.getItemCount() > 0){ 
            
            TreeItem fc = (TreeItem)treeSatelliteSessions.getItem(0);
            TreeItem [] fcs = new TreeItem[1];
            fcs[0] = fc;
 
            treeSatelliteSessions.setSelection(fcs);
            //Also set up the items related to the first satellite instance
            setTableDataSatellite();
        	setControllerSatelliteFieldMappings();  
            mappingSection.setText("Field Mapping for " +  getSelectedSatelliteSession().getText(1));
        }
        else {
            clearFieldMappingData();
            mappingSection.setText("Field Mapping                                   ");
        }
    }
    
    /**
     * Update the TDE with appropriate positions
     */
    private void updateSatellitesInTDE() {
   	              
              // The list is rebuilt in tree order from each row's data, so after a move the TDE
              // order follows the grid. Rows 0, 1 and 2 get positions "10", "20" and "30".
              tdeController.ControllerSatelliteRelationship = null;
              tdeController.ControllerSatelliteRelationship = new ArrayList<ControllerSatelliteRelationship>();
              for (int i = 0; i < treeSatelliteSessions.getItemCount(); i++) {
      		     TreeItem tblItem = treeSatelliteSessions.getItem(i);
      		     // Every row must carry its relationship; a row without data would make
      		     // setPosition throw NullPointerException.
      		     ControllerSatelliteRelationship ccr = (ControllerSatelliteRelationship) tblItem.getData();
      		     ccr.setPosition(String.valueOf((i+1)*10));
    		     tdeController.ControllerSatelliteRelationship.add(ccr);
              }
    }
    
       
    /**
     *  Handle problem markers and messages for Controller Editor Satellites page
     */
    public void setProblemMarkers(List<Problem>problems){
        // The message is cleared first and each SatSession problem then overwrites it, so the text
        // of the last one is what stays shown.
        setErrorMessage(satelliteSectionMessage, null);
        Iterator<Problem> it = problems.listIterator();
    
        while(it.hasNext()){
            Problem problem = it.next();
            //Get the Problem Text
            String problemText = problem.getProblemText();
            switch(problem.getProblemOrigin()){
                case SatSession:{
                        setErrorMessage(satelliteSectionMessage, problemText);
                        // The problem index is used directly as the row index and must be below
                        // the current row count, or SWT throws IllegalArgumentException. setImage
                        // without an index puts the error icon in column 0, the image column.
                        TreeItem row = treeSatelliteSessions.getItem(problem.getProblemIndex());
                        row.setImage(FourglstudioUiPlugin.getImage("error.gif"));
                        } 
                        break;
            }
        }
        // The message can change the section's height, so the form layout is recomputed.
        getForm().reflow(true);
    } 

   
    /**
     * Callback method to add an item to the grid. Call to which is done by MovableItemGrid
     */
    public void itemAdd(int origin) {
	
    	// In read-only mode additions are ignored. The same check guards removal, moves, cell
    	// edits and pasting.
    	if (isAllowedToModifyTDE()){	
	        TreeItem trItem;
	        switch(origin) {
	           case GRID_SATELLITES:	                           
	               addSatelliteSession();	    
	               
	               //open edit control now on the newly added item
	               trItem = treeSatelliteSessions.getItem(treeSatelliteSessions.getItemCount()-1);
	               // The row appended by addSatelliteSession is the last one, and an editor is
	               // opened straight on its name cell.
	               migSatelliteSessions.addInLineControl(trItem,treeSatelliteSessions.getItemCount()-1,SATELLITE_NAME);
	        	   break;
		   case GRID_FIELD_MAPPINGS:
                       // A mapping belongs to the selected satellite, so nothing is added while no
                       // satellite row is selected; addFieldMapping relies on that.
                       if (null == getSelectedRelationship()) break;
                       addFieldMapping();
                       //open edit control now on the newly added item
                       trItem = treeFieldMappings.getItem(treeFieldMappings.getItemCount()-1);
                       migFieldMappings.addInLineControl(trItem,treeFieldMappings.getItemCount()-1,MMT_FIELD);
	               break;
	           }	
    	}
    }
    
    /**
     * Callback method to check whether an item can be added. 
     * Call to which is done by MovableItemGrid
     * Items can always be added.
     */        
    public boolean itemCanAdd(int origin) {
        
        boolean canAdd = true;
	    return canAdd;
    }
    
    /**
     * This is triggered when an item is selected using enter, or gridSelectionListener
     */
    public void itemSelected(int origin){
        
        //fill the field mappings based on the selection
        switch(origin) {
            case GRID_SATELLITES: {
            	// Satellite table data is loaded first, so the satellite field combo has choices
            	// when mapping cells are edited.
            	setTableDataSatellite();
        	    setControllerSatelliteFieldMappings();
            }
            break;
        }
    }
    
    /**
     * Called by the FormEditor when the file has changed; reloads the page.
     */
    public void fileChanged() {
		
		initPage();	
	
	}

    /**
     * This determines which actions to take after a control is added to the Grid.
     * The session name text box gets a browse listener, the field mapping combo boxes get their values.
     */
    public void afterInLineControlAdded(int origin, int gridRow, int gridColumn) {
        switch(origin) {
           case GRID_SATELLITES: {
               
               switch(gridColumn) {
                   
               case SATELLITE_NAME: {
                   
               	   final Text l_text = migSatelliteSessions.getInLineTextBox();

               	   l_text.addListener(SWT.KeyDown, new BrowseKeyListener(){
               	       public void handleBrowse(){
                           List<String> selectedItem = openBrowseSessionsFieldsDialog(l_text.getText());
                           
                           if (null != selectedItem){                                                  
                               TreeItem treeItem;
                               // The browse result goes into the selected row, or into a newly
                               // added row when none is selected.
                               if (treeSatelliteSessions.getSelection().length > 0){
                                   treeItem = treeSatelliteSessions.getSelection()[0];
                               }
                               else
                               { 
                                   treeItem = addSatelliteSession();
                               }                              
                               // The dialog result is read as name at index 0 and description at
                               // index 1, so it must hold at least two entries.
                               treeItem.setText(gridColumn,selectedItem.get(0).toString());
                               treeItem.setText(SATELLITE_DESCRIPTION,selectedItem.get(1).toString());
                               ControllerSatelliteRelationship satRel = (ControllerSatelliteRelationship)treeItem.getData();
                               satRel.setName(treeItem.getText(gridColumn));
                               satRel.setDescription(treeItem.getText(SATELLITE_DESCRIPTION));
                               // toSession always mirrors the name, here and on focus loss.
                               satRel.setToSession(satRel.getName());
                               
                               //now remove the markers
                               getEditor().getTdeValidationFactory().removeProblems(ProblemOrigin.SatSession,gridRow);
                               setProblemMarkers(getEditor().getProblems());
                               
                               Image image = null;
                               // A null image clears the error icon in column 0.
                               treeItem.setImage(image);                              
                               migSatelliteSessions.selectNextCell(treeItem,gridColumn,gridRow);
                               
                               //now update the positions
                               updateTdeSatellitePosition();
                            }                           
                        }	                                                
                    });
                }
               }
            }
            break;
            case GRID_FIELD_MAPPINGS: {
                 //set the combo box now based on the column
            	 CCombo combo;
                 switch(gridColumn) {
                      case MMT_FIELD: {
                          
                           combo = migFieldMappings.getInLineComboBox();
                           setMMTComboBoxValues(combo);
                      }
                      break;
                      case SATELLITE_FIELD: {
                          
                           combo = migFieldMappings.getInLineComboBox();
                           setSatelliteComboBoxValues(combo);
                      }
                      break;
                  }
            }
            break;
        }
    }
    /**
     * Open satellite sessions browser dialog
     */
    private List<String> openBrowseSessionsFieldsDialog(String searchPattern){
               
        List<String> selectedItem=null;
        BrowseSessionsDialog brwSessionsDialog = new BrowseSessionsDialog(getFile());
        // The first two characters of the editor's file name are used as the package. A file name
        // shorter than two characters throws StringIndexOutOfBoundsException.
        String strPackage = getFile().getName().substring(0,2);
        brwSessionsDialog.setErpPackage(strPackage);
        brwSessionsDialog.setSearchPattern(searchPattern);
        
        //Passing allowed window types to restrict the selectable sessions to list windows 
        String[] allowedWindowTypes = new String[1];
        allowedWindowTypes[0] = FourglstudioEnums.WindowType.List.getItemIndex();  
        
        brwSessionsDialog.setAllowedWindowTypeList(allowedWindowTypes);
        // JFace Window.open returns 0 (Window.OK) for the OK button. The selection is taken only
        // when the TDE may be modified; otherwise the method returns null.
        if (brwSessionsDialog.open()==0 && isAllowedToModifyTDE()){
        	//Selecting OK button 
        	selectedItem= (List)brwSessionsDialog.getReturnObject();
        }
        
        return selectedItem;
    }
    /**
     * Set the style of the satellite field column before an inline control is added to the field mapping grid
     * @param origin
     * @param gridRow
     * @param gridColumn
     */
    public void beforeInLineControlAdded(int origin, int gridRow, int gridColumn) {
        switch(origin) {
           case GRID_FIELD_MAPPINGS: {
               
               switch(gridColumn) {
                   case MMT_FIELD: {
                   
                         migFieldMappings.setStyleColumn(1,0);
                   }
                   break;
                   
                   case SATELLITE_FIELD: {
                   
                       migFieldMappings.setStyleColumn(1,8);
                       break;
                   }
                  
            } }
            break;
        }
    }
    
    /**
     * Items can always be moved.
     */
    public boolean itemCanMove(int a_origin,
                               TreeItem[] a_item, 
                               FourglstudioEnums.Direction a_direction) {
       return true;
    }
    
    /**
     * Items can always be removed.
     */
    public boolean itemCanRemove(int a_origin,
                                 TreeItem[] a_item) {
        return true;
    }
    /**
     * This is triggered when a cell is being changed in the grid
     * This method can be used as well for DnD purposes
     */
    public void itemCellChanged(int origin, TreeItem item, int gridRow, int gridColumn){
         if (isAllowedToModifyTDE()){ 
            //Update the field mapping from the edited cell
            switch(origin){                    	 
               case GRID_FIELD_MAPPINGS: {
            
            	    FieldMapping fldMapping = (FieldMapping)item.getData();
                    switch(gridColumn){
                           case MMT_FIELD: {
                               fldMapping.setFieldNameMMTSession(item.getText(gridColumn));
                           }
                           break;
                           case SATELLITE_FIELD: {
                               fldMapping.setFieldNameSatelliteSession(item.getText(gridColumn));
                           }
                           break;
                    }
                }
                break;
            }
         }   	     
     }
    
    /**
     * This is triggered when a cell is being activated by pressing a hyperlink.
     */   
     public void itemCellHyperlinkActivated(int origin, TreeItem item, int gridColumn){
         //Must find the related ControllerSatelliteRelationship. Get it from the item
         ControllerSatelliteRelationship satRel = (ControllerSatelliteRelationship)item.getData();
         switch(origin){
            case GRID_SATELLITES:{
                switch(gridColumn) {
                case SESSION_OPEN:{
                    // Get the name for the appropriate file
                    String sSatSessionCode = satRel.getName();
                    // An empty name means no session was entered, so there is nothing to open.
                    if ((sSatSessionCode != null) && (sSatSessionCode.length() == 0)) return;//It doesn't exist, do not try to open it
                    
                    IResource rOriginatingResource = ((IFileEditorInput)this.getEditorInput()).getFile();
                    FourglstudioUiPlugin.getDefault().openComponentEditor(sSatSessionCode,FourglStudioFileExtensions.ComponentFileType.Session.getItemType(), rOriginatingResource.getProject(), false);
                }
                break;
            }
            break;
         }
       }
    }

    /**
     * This is triggered when an item is escaped using escape from the grid
     */
    public void itemEscaped(int origin, TreeItem item, int gridRow, int gridColumn){
        switch(origin){
		   case GRID_SATELLITES:{
        	     //remove the row if the name is empty
                 if (item.getText(SATELLITE_NAME).trim().equalsIgnoreCase("") ) {	
                	 TreeItem[] aItem = new TreeItem[1];
                	 aItem[0] = item;
                	 itemRemove(origin,aItem);
                 }
           }
        	   break;
	        case GRID_FIELD_MAPPINGS:{
                     //remove the row if both the mapping names are empty
                     if (item.getText(MMT_FIELD).trim().equalsIgnoreCase("") && item.getText(SATELLITE_FIELD).trim().equalsIgnoreCase("")) {	
                         
                         FieldMapping fm = (FieldMapping) item.getData();
                         ControllerSatelliteRelationship ccr = getSelectedRelationship();
                         ccr.getFieldMapping().remove(fm);
                         			        
                         item.dispose();                         	
                	
                 }
              }
                 break;
 
        }
    }

    /**
     * This is triggered when an item loses focus in the grid
     */
    public void itemFocusLost(int origin, 
                              TreeItem item, 
                              int gridRow, 
                              int gridColumn){
        switch(origin){
            case GRID_SATELLITES: {
               //first get the appropriate relationship object
               ControllerSatelliteRelationship satelliteRel = (ControllerSatelliteRelationship) item.getData();
               
               switch(gridColumn) {
                   case SATELLITE_NAME:{
                    
                       // A blank name on focus loss drops the relationship from the TDE list as
                       // well as the row.
                       if (item.getText(gridColumn).trim().equalsIgnoreCase("") ){
                           
                           tdeController.ControllerSatelliteRelationship.remove(satelliteRel);
                           item.dispose();
                       }
                       else {
                           
                           // The comparison ignores case, so a change of case alone is not stored
                           // and does not trigger validation.
                           if(!satelliteRel.getName().equalsIgnoreCase(item.getText(gridColumn))){
                               satelliteRel.setName(item.getText(gridColumn));
                               satelliteRel.setToSession(satelliteRel.name);
                               //set the description of the session as well
                               
                               eraseGridProblemMarkers();
                               String fieldDesc = getValidateController().validateSatelliteSession(satelliteRel.getName().trim(),gridRow);
                               // A null description is taken to mean the session was not found,
                               // and the description is then emptied.
                               if (null == fieldDesc) {
                                   item.setText(SATELLITE_DESCRIPTION,"");
                                   satelliteRel.setDescription("");
                               }
                               else {
                                   item.setText(SATELLITE_DESCRIPTION,fieldDesc.trim());
                                   satelliteRel.setDescription(fieldDesc.trim());
                               }                               	
                               // Duplicate sessions are checked only when the name validation
                               // reported no problems, so one round marks either kind, never both.
                               if (getEditor().getProblems().size() > 0)
                                   setProblemMarkers(getEditor().getProblems());
                               else {
                                  getValidateController().validateDuplicateSatelliteSessions();
                                  if (getEditor().getProblems().size() > 0)
                                     setProblemMarkers(getEditor().getProblems());
                                  else 
                                      super.setErrorMessage(satelliteSectionMessage, null); 
                                   
                               }                               
        	        	}
                   	}
                   	}
                   	break;
                 
         	  }
            }
            break;
            case GRID_FIELD_MAPPINGS: {
                 FieldMapping fm = (FieldMapping) item.getData();
                 switch(gridColumn){

                    case MMT_FIELD: {
                        if (item.getText(gridColumn).trim().equalsIgnoreCase("") ) {
                            
                            ControllerSatelliteRelationship ccr = getSelectedRelationship();
                            if (null != fm)
                                ccr.getFieldMapping().remove(fm);
                            item.dispose();
                        }}
                    break;
                }
            }
            break;
        }
    }

    private void eraseGridProblemMarkers() {
        
        Image image = null;
        
        if (null != treeSatelliteSessions ){
            for (int i=0; i<treeSatelliteSessions.getItemCount(); i++) {
        	     TreeItem trItem = (TreeItem) treeSatelliteSessions.getItem(i);
        	     trItem.setImage(image);
            }
        }
    }
    private ValidateController getValidateController(){
        
        // The editor's validation factory must be a ValidateController, or this cast throws
        // ClassCastException.
        return ((ValidateController) getEditor().getTdeValidationFactory());
    }

    /**
     * This is triggered when an item is being moved Down
     */
    public void itemMovedDown(int origin, TreeItem a_item ) {
        if (isAllowedToModifyTDE()){
            switch(origin) {
                case GRID_SATELLITES: {
                     updateSatellitesInTDE();
                }
                break;
            }
        }
    }
    
    /**
     * This is triggered when an item is being moved Up
     */
    public void itemMovedUp(int origin, TreeItem a_item)  {
        if (isAllowedToModifyTDE()){
            switch(origin) {
               case GRID_SATELLITES: {
                   updateSatellitesInTDE();
               }
               break;
            }
        }
    }
    
    /**
     * This is triggered when an item is being removed
     */
    public void itemRemove(int origin, TreeItem[] item) {

        if (isAllowedToModifyTDE()){
            switch(origin) {
                case GRID_SATELLITES: {
                    //Remove satellite session also from the viewers struct
                    for(int i=0;i<item.length;i++) {
                        TreeItem treeItem = (TreeItem)item[i];
                        
                        ControllerSatelliteRelationship ccr = (ControllerSatelliteRelationship)treeItem.getData();
                        
                        // Each relationship is removed from the TDE list by the object its row
                        // holds, before the row is disposed.
                        tdeController.ControllerSatelliteRelationship.remove(ccr);
                        treeItem.dispose();
                    }

                    //now update the positions
                    updateTdeSatellitePosition();
                                        
                    //also erase all error markers and trigger the validation for further until all markers are erased.
                    if(getEditor().getTdeValidationFactory().getProblems(ProblemOrigin.SatSession).size() > 0)     { 
                        eraseGridProblemMarkers(); 
                        getValidateController().validateDuplicateSatelliteSessions();
                        setProblemMarkers(getEditor().getProblems());
                    }
                    
                    // Reselecting the first row refreshes the mapping grid, which may still show
                    // the removed satellite.
                    selectFirstSatellite();
                }
                break;
            
            case GRID_FIELD_MAPPINGS: {
                for(int i=0;i<item.length;i++) {
		     TreeItem treeItem = (TreeItem) item[i];
		     FieldMapping fm = (FieldMapping) treeItem.getData();
		     // Mapping rows always belong to the selected satellite, so each one is removed from
		     // that relationship's list.
		     ControllerSatelliteRelationship ccr = getSelectedRelationship();
		     ccr.getFieldMapping().remove(fm);
		     treeItem.dispose();
                }
		// The remaining mappings are renumbered 1, 2, 3 in grid order.
		updateTdeMappingPosition();
            }
            break;
           }
        }
    }
    
    /**
     * Update the satellite session position in the TDE
     */
    private void updateTdeSatellitePosition() {
        //now update the positions
        if (null != treeSatelliteSessions){		    	
            for(int j=0;j<treeSatelliteSessions.getItemCount();j++) {
                TreeItem currentItem = treeSatelliteSessions.getItem(j);
                ControllerSatelliteRelationship idx = (ControllerSatelliteRelationship)currentItem.getData();
                idx.setPosition(String.valueOf((j+1)*10));
               
                //now for the tde object as well as of above
                tdeController.getControllerSatelliteRelationship().set(j,idx);
            }
        }
    }
   /**
    * Update the field mapping position in the TDE
    */
    private void updateTdeMappingPosition() {
           
        ControllerSatelliteRelationship ccr = getSelectedRelationship();
             
        //now update the positions	        
        if (null != treeFieldMappings){
            for(int i=0;i<treeFieldMappings.getItemCount();i++) {
                TreeItem currentItem = treeFieldMappings.getItem(i);
                FieldMapping idx = (FieldMapping)currentItem.getData();
                idx.setPosition(String.valueOf(i+1));
                ccr.getFieldMapping().set(i,idx);
            }
        }
    }

    public void setUpDownControls() {

    }

    /**
     * Paste the satellite sessions from the clipboard data
     */
    public void executePaste(int origin,String clipboardData){
        
        boolean itemsAdded = false;
        
        switch(origin) {
       	
            case GRID_SATELLITES: {    		
                
                if (isAllowedToModifyTDE()){
	                
                    //get the satellite sessions from the clipboardData
                    DR_Controller newController = loadControllerSatelliteData(clipboardData);
                    List<ControllerSatelliteRelationship> lstSatSessions = newController.ControllerSatelliteRelationship;
                    
                    if (null != lstSatSessions ){
                        
                        Iterator li = lstSatSessions.listIterator();
                        while(li.hasNext()){
                            ControllerSatelliteRelationship satRel = (ControllerSatelliteRelationship)li.next();
                            // A controller without satellites may have a null list, so it is
                            // created before the first pasted entry is added.
                            if (tdeController.ControllerSatelliteRelationship == null) tdeController.ControllerSatelliteRelationship = new ArrayList<ControllerSatelliteRelationship>(0);
                            tdeController.ControllerSatelliteRelationship.add(satRel);
                            itemsAdded = true;
                        }
                        // The renumbering runs before the grid is rebuilt, so it walks only the
                        // rows already shown. Pasted relationships keep the positions they carried
                        // in the clipboard data.
                        if (itemsAdded) { 
        			    //now update the positions
                            updateTdeSatellitePosition();
                            //refresh the satellite sessions grid
                            addControllerSatelliteRelationships();
                        }
                    }
                }
            }
            break;
        }
    }
    
    /**
     * Get the selected satellite sessions as TDE string for copying
     */
    public String getTdeAsString(int origin){
        // Only the satellite grid supports copying; for any other origin the empty string is
        // returned.
        String tdeAsString = "";
                
        switch(origin){
            case GRID_SATELLITES: {
                //keep the field mappings of the selected sessions, the copied data leaves them out
                TreeItem[] selectedItem = treeSatelliteSessions.getSelection();
                List<List<FieldMapping>> savedMappings = new ArrayList<List<FieldMapping>>();
                // The mapping lists are saved before getSourceControllerData replaces them with
                // empty lists on these same relationship objects. The loop after serialisation
                // adds them back, so the open editor keeps its mappings.
                for (int i = 0; i < selectedItem.length; i++)
                    savedMappings.add(((ControllerSatelliteRelationship)selectedItem[i].getData()).getFieldMapping());
                //finally the entity
                DR_Controller sourceController = getSourceControllerData();
                
                // Serialisation must happen between the clearing and the restore. If it ran after
                // the restore, the mappings would go into the clipboard text.
                tdeAsString = sourceController.getTDEAsString("DR_Controller");
                for (int i = 0; i < selectedItem.length; i++)
                    if (null != savedMappings.get(i))
                        ((ControllerSatelliteRelationship)selectedItem[i].getData()).getFieldMapping().addAll(savedMappings.get(i));
                
            }
            break;
        }
        return tdeAsString;
    }
 
    /**
     * Get source Controller data
     * @return
     */
    private DR_Controller getSourceControllerData(){
            
        //To filter the unwanted data as screen does not allow to set them
        DR_Controller l_sourceController = new DR_Controller();
        
        try {        
            // If loading fails the error is logged, and the selected relationships are still
            // attached to this controller.
            l_sourceController.load(tdeController.getTDEPropertiesFile());
           
        } catch (CoreException e) {
    	    IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.internal.ui", IStatus.ERROR,"Copy action: unable to load TDE from TDE PropertiesFile", e); 
                    FourglstudioUiPlugin.log(status);
        }
        
        TreeItem[] selectedItem = treeSatelliteSessions.getSelection();
        // Only the selected relationships go into the copy, and they are the same objects the grid
        // rows hold.
        l_sourceController.setControllerSatelliteRelationship(new ArrayList<ControllerSatelliteRelationship>(0));
        for(int i=0;i<selectedItem.length;i++)
        {
       	
           ControllerSatelliteRelationship csr = (ControllerSatelliteRelationship)selectedItem[i].getData();
           // This empties the mapping list on the live relationship that the grid row holds, not
           // on a copy, so the copied XML leaves the mappings out. Whoever calls this method must
           // put the lists back afterwards, as getTdeAsString does.
           csr.FieldMapping = new ArrayList<FieldMapping>(0);
           l_sourceController.ControllerSatelliteRelationship.add(csr);
        }
                      
        return l_sourceController;
    }
    
    /**
     * Loading controller data from clipboard
     * @param data
     * @return
     */
    private DR_Controller loadControllerSatelliteData(String data){
        
        DR_Controller l_controller = new DR_Controller();
        
        Document XMLDoc = l_controller.getXmlDocumentFromString(data);
                       
        try {
            // If loading fails the error is logged and the controller is returned anyway.
            // executePaste then adds nothing when its relationship list is null.
            l_controller.load(XMLDoc);
	     } 
	     catch (Exception e) {
	    	 IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.internal.ui", IStatus.ERROR,"Unable to retrieve TDE from Clipboard ", e); 
	            FourglstudioUiPlugin.log(status);
	     }
	     
	     return l_controller;
	 } 


}
