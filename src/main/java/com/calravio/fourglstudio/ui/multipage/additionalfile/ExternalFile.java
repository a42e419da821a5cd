package com.calravio.fourglstudio.ui.multipage.additionalfile;

import com.calravio.fourglstudio.ui.FourglstudioUiPlugin;

import java.io.File;

import org.eclipse.swt.widgets.Display;

/**
 * Thread to monitor the last modified time.
 * 
 */
public class ExternalFile implements Runnable
{
	private AdditionalFileOverview m_addFileOverview ;
	private String m_fileName = "";
	private int milliSeconds = 1000;
    
    /**
     * ExternalFile
     * @param afo
     */
    public ExternalFile(AdditionalFileOverview afo)
    {
        m_addFileOverview = afo;
        
        // Get Additional File Name
        m_fileName = m_addFileOverview.getTDE().name;        
    }
    
    
    /**
     * Overrides the Run() Method. 
     * Update the preview when the additional file has been changed.
     * 
     */
    public void run()
    {
        long l_lastModified = 0;
        String fullFile= FourglstudioUiPlugin.getAdditionalFileAttachmentPath(m_fileName);
        File file = new File(fullFile);

        // Get the last modification time of the file
        l_lastModified = file.lastModified();
        try
        {
            for(;;)
            {
                Thread.sleep(milliSeconds);
                
                if (l_lastModified != file.lastModified())
                {
                    doUpdateOverviewPage();
                    l_lastModified = file.lastModified();
                }
            }
        }
        catch (Exception e)
        {
            //do nothing
        }

    }

    /**
     * Updates the page after changed on file system
     * 
     */
    private void doUpdateOverviewPage()
    {
        Display display = m_addFileOverview.getForm().getDisplay();
        // Widgets may only be touched on the UI thread. This blocks the watcher, and it throws if
        // the display is disposed, which stops the loop.
        display.syncExec(new Runnable() {
        
            public void run()
            {
                // show the file in the preview window when it is written to the file system
                if(m_addFileOverview.isAllowedToModifyTDE())
                { 
                    m_addFileOverview.showPreview();
                }
            }
        });
    }

}
