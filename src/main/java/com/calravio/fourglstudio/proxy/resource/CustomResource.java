/*
 * Base for workspace files that live in an Eclipse project at
 * packageName/componentTypeName/[moduleName/]fileName. Subclasses set those name parts; filePath
 * then resolves the location, and the save and create methods write UTF-8 text or a serialized DOM
 * there. Saving overwrites an existing file and restores its read-only flag afterward. A missing
 * file, along with any missing folders, is created only when force is true; otherwise nothing is
 * written and null is returned.
 */
package com.calravio.fourglstudio.proxy.resource;

import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;

public abstract class CustomResource {
    public CustomResource(IProject project)
    {
        setProject(project);
    }

    protected String getComponentTypeName(){
        return m_componentTypeName;
    }

    protected void setComponentTypeName(String componentTypeName){
        m_componentTypeName = componentTypeName;
    }

    protected String getFileName(){
        return m_fileName;
    }

    /**
     * Swaps the characters that Windows file names forbid for look-alike Unicode characters, so a
     * name such as a/b stays one file name instead of becoming a subfolder path. The name is
     * stored already converted, so filePath and exists use the converted form. A null name passes
     * through unchanged.
     */
    protected void setFileName(String fileName) {
        try
        {
            fileName = fileName.replace('/','\u2044');
            fileName = fileName.replace('\\','\uFF3C');
            fileName = fileName.replace('*','\u2217');
            fileName = fileName.replace('|','\uFF5C');
            fileName = fileName.replace(':','\u02F8');
            fileName = fileName.replace('<','\uFF1C');
            fileName = fileName.replace('>','\uFF1E');
            fileName = fileName.replace('?','\u0294');
            fileName = fileName.replace('"','\u201D');
        }
        catch(Exception e)
        {

        }

        m_fileName = fileName;
    }

    protected String getModuleName(){
        return m_moduleName;
    }

    /**
     * Prefixes an underscore to the reserved Windows device names con, prn, aux and nul, matched
     * exactly, so aux becomes _aux and folder creation avoids those names. A null module name is
     * allowed and drops the module level from the path.
     */
    protected void setModuleName(String moduleName){
        for (int i = 0; i < UNSUPPORTED_FOLDERNAMES.length; i++ )
		  {
			 if ( UNSUPPORTED_FOLDERNAMES[i].equals( moduleName ) )
			 {
				moduleName = "_"+moduleName;
			 }
		  }
        m_moduleName = moduleName;
    }

    protected String getPackageName(){
        return m_packageName;
    }

    protected void setPackageName(String packageName){
        m_packageName = packageName;
    }

    protected IProject getProject(){
        return m_project;
    }

    private void setProject(IProject project){
        m_project = project;
    }

    public boolean exists(){
        IFile file = m_project.getFile(filePath());
        return file.exists();
    }

    private IPath packagePath(){
        return new Path(m_packageName);
    }

    private IPath componentTypePath(){
        return packagePath().append(m_componentTypeName);
    }

    private IPath modulePath(){
		if ( getModuleName() != null )
		{
			    return componentTypePath().append(getModuleName());
		}
		else
			return componentTypePath();
    }

    public IPath filePath(){
        return modulePath().append(m_fileName);
    }

    /**
     * Creates each missing folder level from the outermost inward, because IFolder.create needs
     * its parent to exist, and then creates the file itself. Returns null and leaves the file
     * untouched when it already exists.
     */
    private IResource createResource(ByteArrayInputStream contents) throws CoreException{
        IFile resource = null;
        if (!this.exists())
        {
            IFolder folder = m_project.getFolder(packagePath());
            if (!folder.exists()){
                folder.create(true,true,null);
            }

            folder = m_project.getFolder(componentTypePath());
            if (!folder.exists()){
                folder.create(true,true,null);
            }

            folder = m_project.getFolder(modulePath());
            if (!folder.exists()){
	            folder.create(true,true,null);
	        }

            resource = m_project.getFile(filePath());
            if (!resource.exists()){
                resource.create(contents,true,null);
            }
        }
        return resource;
    }

    private void SetReadOnly(IResource resource, boolean readonly) throws CoreException{
        ResourceAttributes fileAttributes = resource.getResourceAttributes();
        fileAttributes.setReadOnly(readonly);
        resource.setResourceAttributes(fileAttributes);
    }

    public IResource createResource(String contents) throws CoreException{
        return saveResource(contents, true);
    }

    /**
     * Clears the read-only flag before writing and then restores the value read beforehand, so
     * read-only files can still be overwritten. Writes nothing and returns null when the file is
     * missing or not accessible.
     */
    private IResource saveResource(ByteArrayInputStream contents) throws CoreException{
        IResource resource = null;
        IFile file = getProject().getFile(filePath());
        boolean isReadOnly = false;
        if (file != null && file.exists() && file.isAccessible())
        {
            isReadOnly = file.isReadOnly();
            SetReadOnly(file,false);
            file.setContents(contents, true, false, null);
            SetReadOnly(file,isReadOnly);
            resource = file;
        }
         return resource;
    }

    /**
     * Encodes the text as UTF-8 first, turning any encoding failure into a CoreException. An
     * existing file is always overwritten; force decides only whether a missing file gets created,
     * so with force false a new resource yields null.
     */
    public IResource saveResource(String contents, boolean force) throws CoreException{
        IResource resource = null;
        ByteArrayInputStream bais = null;
        try
        {
            byte bytes[] = contents.getBytes("UTF-8");
            bais = new ByteArrayInputStream(bytes);
        }
        catch(Exception e )
        {
            throw new CoreException(new Status(Status.ERROR, "com.calravio.fourglstudio.proxy", 0,
                    "Failure Creating Resource", e));
        }

        if (exists())
        {
            resource = saveResource(bais);
        }
        else if (force)
        {
            resource = createResource(bais);
        }

         return resource;
    }

    public IResource saveResource(String contents) throws CoreException{
        return saveResource(contents, false);
    }

    /**
     * ResponseMessage.NodeToString turns the DOM into text, which is then saved exactly as a
     * string would be.
     */
    public IResource saveResource(Document dom, boolean force) throws CoreException{
        String contents = ResponseMessage.NodeToString(dom);
        return saveResource(contents,force);
    }

    public IResource saveResource(Document dom) throws CoreException{
        return saveResource(dom,false);
    }

    public IResource createResource(Document dom) throws CoreException{
        return saveResource(dom,true);
    }

    private IProject m_project;
    private String m_packageName;
    private String m_componentTypeName;
    private String m_moduleName;
    private String m_fileName;
    private static final String[] UNSUPPORTED_FOLDERNAMES = {"con", "prn", "aux", "nul"};
}
