/*
 * Asks the server to compile a closed activity and turns the reply into per-component results and
 * counts. The constructor writes the whole request XML, holding the task UUID and activity name,
 * into the caller's connection. execute sends it with no timeout and walks each child of the
 * reply's root element. For each child it collects the name, type, user and compileResult tags and
 * hands them to CompileResult.parseCompileOutput. The getters report the results only after
 * execute has run.
 */
package com.calravio.projectserver.ui.internal;

import com.calravio.fourglstudio.connectivity.proxy.core.RequestMessage;
import com.calravio.fourglstudio.connectivity.proxy.core.ResponseMessage;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Compiles the components of a closed activity.
 */
public class CompileActivity {

    /**
     * These three fragments bracket the two values in the request. The UUID goes between DUMMY1
     * and DUMMY2, and the name goes between DUMMY2 and DUMMY3.
     */
    private static final String DUMMY1 = "<FglStudio><CompileClosedActivity/><taskUUID>";
    private static final String DUMMY2 = "</taskUUID><activityName>";
    private static final String DUMMY3 = "</activityName></FglStudio>";

    private static String NAME_TAG = "name";
    private static String TYPE_TAG = "type";
    private static String USER_TAG = "user";
    private static String COMPILE_RESULT_TAG = "compileResult";

    /**
     * This stays null until execute finishes without a fault. The two counters start at zero and
     * are only ever incremented.
     */
    private CompileResult[] m_compileResults;
    private RequestMessage m_connection;
    private int m_compiledComponens = 0;
    private int m_totalComponents = 0;
    
    public CompileActivity(String sActivityUUID, String sActivityName, RequestMessage connection) {
    	
        // The values are concatenated unescaped. For example, UUID "u1" and name "A" give
        // "<FglStudio><CompileClosedActivity/><taskUUID>u1</taskUUID><activityName>A</activityName></FglStudio>".
        String sRequest = DUMMY1+sActivityUUID+DUMMY2+sActivityName+DUMMY3;
        m_connection = connection;
        m_connection.setCompleteTDEMessage(sRequest);
    }
    
    public void execute() throws CoreException {
    	m_connection.setTimeOut(0); //Compiling never times out
        ResponseMessage rspMessage = m_connection.executeBde("FglStudio","CompileClosedActivity"); 
        // A fault becomes a CoreException that carries the fault's message and exception. No
        // results or counts are recorded in that case.
        if (rspMessage.hasFault()) {
            IStatus status = new Status(IStatus.ERROR, "com.calravio.projectserver.ui.wizards", IStatus.ERROR, rspMessage.getFaultStatus().getMessage(), rspMessage.getFaultStatus().getException());
            throw new CoreException(status);
        }
            
        Document dataAreaContentsAsDocument = rspMessage.getDataAreaContentsAsDocument();
        Element e = dataAreaContentsAsDocument.getDocumentElement();
        NodeList nlRoot = e.getChildNodes();
        Vector<CompileResult> vAllCompileResults = new Vector<CompileResult>();
        // Each child of the root is one component entry, and every entry adds one to the total
        // whatever its parse outcome.
        for ( int iR = 0; iR<nlRoot.getLength();iR++)
        {
            Node item = nlRoot.item(iR);
            NodeList nlCompileRoot = item.getChildNodes();
            String sName = null;
            String sType = null;
            String sUser = null;
            Element eCompileResult = null;
            for (int i = 0; i < nlCompileRoot.getLength(); i++)
            {
                // This cast requires every child of an entry to be an element. A text or
                // whitespace node at this level would throw a ClassCastException.
                Element eRootTag = (Element)nlCompileRoot.item(i);
                
                String sRootTagName = eRootTag.getNodeName();
                if (NAME_TAG.equals(sRootTagName))
                {
                    // An element with no child yields "", so null later means the tag was absent
                    // and "" means it was present but empty.
                    if (eRootTag.getFirstChild()!=null)
                        sName = eRootTag.getFirstChild().getNodeValue();
                    else
                        sName = "";
                }
                if (TYPE_TAG.equals(sRootTagName))
                {
                    if (eRootTag.getFirstChild()!=null)
                        sType = eRootTag.getFirstChild().getNodeValue();
                    else
                        sType = "";
                }
                if (USER_TAG.equals(sRootTagName))
                {
                    if (eRootTag.getFirstChild()!=null)
                        sUser = eRootTag.getFirstChild().getNodeValue();
                    else
                        sUser = "";
                }
                if (COMPILE_RESULT_TAG.equals(sRootTagName))
                {
                    eCompileResult = eRootTag;
                }
            }
            // The shared vector and the four values (null for tags not found) go to
            // parseCompileOutput. Only a true return counts the entry as compiled. For example,
            // three entries with two true returns give 2 compiled out of 3 total.
            if( CompileResult.parseCompileOutput( vAllCompileResults, sName, sType, sUser, eCompileResult ) )
            {
                m_compiledComponens++;
            }
            m_totalComponents++;
        }
        // The vector's contents are copied into an array sized to the vector, so an empty reply
        // yields a zero-length array rather than null.
        CompileResult[] allCompileResults = new CompileResult[vAllCompileResults.size()];
        vAllCompileResults.copyInto(allCompileResults);
        m_compileResults = allCompileResults;
    }

    public int getTotalComponents() {
        return m_totalComponents;
    }

    public int getCompiledComponents() {
        return m_compiledComponens;
    }

    public CompileResult[] getCompileResults() {
        return m_compileResults;
    }

}
