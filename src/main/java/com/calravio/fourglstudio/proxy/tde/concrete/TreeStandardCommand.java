package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.SessionCommand;

import java.util.ArrayList;

/**
 * A tree leaf that wraps a SessionCommand, taking its display name from that command's item name.
 * It also carries an active flag and the StandardCommand it was built from;
 * StandardCommand.setStandardCommandsTree fills both.
 */
public class TreeStandardCommand extends ControllerTree {

       private ArrayList<ControllerTree>children = new ArrayList<ControllerTree>();

       private SessionCommand sessionCommand;

       private boolean active;
       private StandardCommand standardCommand;


       /**
        * The SessionCommand must be non-null, since its item name is read before anything is
        * stored.
        */
       public TreeStandardCommand(SessionCommand aSessionCommand) {

           super(aSessionCommand.getItemName());
           this.setSessionCommand(aSessionCommand);

       }


       public void addChild(ControllerTree child){
         children.add(child);
         child.setParent(this);
       }


       public void removeChild(ControllerTree child){
         children.remove(child);
       }


       /**
        * Returns a new array, so callers cannot change the children through it.
        */
       public ControllerTree[] getChildren()
         {

         return (ControllerTree[])children.toArray(new ControllerTree[children.size()]);
       }

       public boolean hasChildren(){

         return children.size() > 0;

       }


       public SessionCommand getSessionCommand() {
          return sessionCommand;
       }


       public void setSessionCommand(SessionCommand sessionCommand) {
          this.sessionCommand = sessionCommand;
       }


       public boolean isActive() {
          return active;
       }


       public void setActive(boolean active) {
          this.active = active;
       }


      public StandardCommand getStandardCommand() {
         return standardCommand;
      }


      public void setStandardCommand(StandardCommand standardCommand) {
         this.standardCommand = standardCommand;
      }


}
