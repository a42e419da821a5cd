/*
 * Builds the SWT widgets of the application form, each method adding one container or one labelled
 * control to the parent it is given and returning it so the caller can fill and read it. The group
 * methods give the group its own grid and make it span two columns of the parent's grid. Inside
 * the two-column application group, each field method adds a label and then its control, so the
 * label lands on the left and the control on the right. Tables and the documentation text are
 * added to whatever composite the caller passes, such as a tab page. The only state shared between
 * calls is the gridData field, which getGridData replaces on every call.
 */
package com.calravio.fourglstudio.internal.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class ApplicationLayout
{
	private GridData gridData;
	/**
	 * Used by both combos, so up to 15 entries show in the drop-down before it scrolls.
	 */
	private int COMBO_VISIBLE_ITEMS = 15;
	
	public Group getApplicationGroup(Composite composite)
	{
		Group appGroup = new Group(composite, SWT.NONE);
		appGroup.setText("A&pplication");
		GridLayout groupAppLayout = new GridLayout();
		groupAppLayout.numColumns = 2;
		appGroup.setLayout(groupAppLayout);
		GridData groupAppData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// Spanning two cells assumes the parent uses a two-column GridLayout, so the group takes a
		// full row.
		groupAppData.horizontalSpan = 2;
		appGroup.setLayoutData(groupAppData);

		return appGroup;
	}
	
	public CTabFolder getTabFolder(Composite composite)
	{
		CTabFolder tabFolder = new CTabFolder(composite, SWT.BORDER);
		Color backgroundColor = composite.getBackground();
		// Three identical colours at 50 and 100 percent with a vertical gradient give the selected
		// tab a flat fill matching the parent, with no visible gradient.
		tabFolder.setSelectionBackground(new Color[]{backgroundColor, backgroundColor, backgroundColor}, new int[]{50, 100}, true);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		tabFolder.setLayoutData(data);

		return tabFolder;
	}
	
	public Group getDocumentationGroup(Composite composite)
	{
		Group docGroup = new Group(composite, SWT.NONE);
		GridLayout groupDocLayout = new GridLayout();
		groupDocLayout.numColumns = 1;
		docGroup.setLayout(groupDocLayout);
		docGroup.setText("Docu&mentation");
		GridData groupDocData = new GridData();
		// With no fill style the group keeps its preferred width while spanning two columns.
		groupDocData.horizontalSpan = 2;
		docGroup.setLayoutData(groupDocData);

		return docGroup;
	}
	
	public Text getApplicationName(Group aGroup)
	{
		// The ampersand marks the mnemonic letter; the label must be created before the text so it
		// takes the left column.
		new Label(aGroup, SWT.NONE).setText("&Application name:");
		Text appName = new Text(aGroup, SWT.BORDER | SWT.SINGLE);
		appName.setToolTipText("Application Name uniquely identifies a Application.");
		appName.setLayoutData(getGridData(200));
		// Input is capped at 30 characters.
		appName.setTextLimit(30);
		
		return appName;
	}
	
	/**
	 * Same layout as getApplicationName, but read-only, with no mnemonic or tooltip, for showing a
	 * name the user must not change.
	 */
	public Text getApplicationNameAsLabel(Group aGroup)
	{
		new Label(aGroup, SWT.NONE).setText("Application name:");
		Text appName = new Text(aGroup, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		appName.setLayoutData(getGridData(200));
		appName.setTextLimit(30);
		
		return appName;
	}
	
	public Text getApplicationDescription(Group aGroup)
	{
		new Label(aGroup, SWT.NONE).setText("De&scription:");
		Text appDesc = new Text(aGroup, SWT.BORDER | SWT.SINGLE);
		appDesc.setToolTipText("Short description of the Application.");
		appDesc.setLayoutData(getGridData(200));
		appDesc.setTextLimit(50);
		
		return appDesc;
	}
	
	public Combo getRelease(Group aGroup)
	{
		new Label(aGroup, SWT.NONE).setText("&Release:");
		// A read-only combo lets the user pick only from items the caller adds; it has no free
		// text entry.
		Combo release = new Combo(aGroup, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		release.setToolTipText("Specifies the Release for this Application.");
		release.setLayoutData(getGridData(100));
		release.setTextLimit(20);
		release.setVisibleItemCount(COMBO_VISIBLE_ITEMS);
		
		return release;
	}
	
	public Combo getBase(Group aGroup)
	{
		new Label(aGroup, SWT.NONE).setText("&Base:");
		Combo base = new Combo(aGroup, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
		base.setToolTipText("Specifies the Base for this Application.");
		base.setLayoutData(getGridData(100));
		base.setTextLimit(30);
		base.setVisibleItemCount(COMBO_VISIBLE_ITEMS);
		
		return base;
	}
	
	public Button getUseSCM(Group aGroup)
	{
		Button useSCM = new Button(aGroup, SWT.CHECK);
		useSCM.setToolTipText("Denotes whether SCM is applicable.");
		useSCM.setLayoutData(getGridData(200));
		useSCM.setText("U&se SCM");
		// This GridData replaces the width-hint data set above, so the checkbox spans both columns
		// of the group and has no label beside it.
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		useSCM.setLayoutData(gridData);

		return useSCM;
	}
	
	public Table getPackages(Composite tabFolder)
	{
		Table packages  = new Table(tabFolder, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		packages.setToolTipText("Packages for this Application.");
		packages.setLinesVisible(true);
		packages.setHeaderVisible(true);
		// The four-argument form sets the horizontal and vertical alignment to 0, grabs spare
		// vertical space but not horizontal, and the hints ask for a 200 by 200 size.
		GridData gridData = new GridData(0,0,false,true);
        gridData.widthHint = 200;
        gridData.heightHint = 200;
        packages.setLayoutData(gridData);
        
		return packages;
	}
	
	public Table getLanguages(Composite tabFolder)
	{
		Table languages  = new Table(tabFolder, SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		languages.setToolTipText("Languages for this Application.");
		languages.setLinesVisible(true);
		languages.setHeaderVisible(true);
		GridData gridData = new GridData(0,0,false,true);
        gridData.widthHint = 200;
        gridData.heightHint = 200;
        languages.setLayoutData(gridData);
        
		return languages;
	}
	
	public Text getDocumentation(Composite tabFolder)
	{
		// Multi-line with wrapping, so long lines break at the widget edge; the 300 by 200 hints
		// fix its preferred size.
		Text fullText = new Text(tabFolder, SWT.MULTI| SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.WRAP);
		fullText.setToolTipText("Detailed description of the application.");
		GridData gridDocData = new GridData();
		gridDocData.widthHint = 300;
		gridDocData.heightHint = 200;
		fullText.setLayoutData(gridDocData);

		return fullText;
	}
	
	private GridData getGridData(int size)
	{
		// A new GridData per call, because SWT needs a separate layout-data object for each
		// control; only the width is hinted, so the height stays the widget's default.
		gridData = new GridData ();
		gridData.widthHint = size;
		return gridData;
	}
}
