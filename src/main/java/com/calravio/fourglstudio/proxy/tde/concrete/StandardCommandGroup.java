/*
 * A named tree node that holds an ordered list of child nodes plus an active flag. It serves as
 * the group level above TreeStandardCommand leaves.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;

public class StandardCommandGroup extends ControllerTree {

      private ArrayList<ControllerTree>children = new ArrayList<ControllerTree>();

      private boolean active;


       public StandardCommandGroup(String name) {
           super(name);
       }


       /**
        * Appends the child and points its parent back here. removeChild does not reset that parent
        * reference.
        */
       public void addChild(ControllerTree child){
         children.add(child);
         child.setParent(this);
       }

       public void addChild(int i, ControllerTree child){
         children.add(i, child);
         child.setParent(this);
       }

       public void removeChild(ControllerTree child){
         children.remove(child);
       }

       public void removeChild(int i){
         children.remove(i);
       }

       /**
        * Returns a new array on each call, so changing the array does not change the child list.
        */
       public ControllerTree[] getChildren()
         {
          return (ControllerTree[])children.toArray(new ControllerTree[children.size()]);
         }

         public boolean hasChildren(){
          return children.size() > 0;
         }



      public boolean isActive() {
         return active;
      }


      public void setActive(boolean active) {
         this.active = active;
      }
}
