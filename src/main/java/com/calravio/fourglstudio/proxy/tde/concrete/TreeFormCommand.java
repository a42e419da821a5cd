/*
 * A named tree node for a form command that holds child nodes, a group name and the FormCommand it
 * stands for. getFormCommandPosition finds where a selected node sits either among top-level nodes
 * or inside one node's children, comparing by reference.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import java.util.ArrayList;

public class TreeFormCommand extends ControllerTree {

      private ArrayList<ControllerTree>children = new ArrayList<ControllerTree>();
      private String group;
      private FormCommand controllerCommand;


       public TreeFormCommand(String name) {
           super(name);
       }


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

       public ControllerTree[] getChildren()
       {
         return (ControllerTree[])children.toArray(new ControllerTree[children.size()]);
       }

       public boolean hasChildren(){
         return children.size() > 0;
       }

       public String getGroup() {
          return group;
       }


       public void setGroup(String group) {
          this.group = group;
       }

       /**
        * Returns the index within whichever array holds the node, checking each top-level node's
        * children before the node itself. For example, with ctree [A, B] where B holds [x, y],
        * selecting y gives 1 (its index in B) and selecting B also gives 1. An absent node gives
        * 0, the same as the first position.
        */
       public int getFormCommandPosition(ControllerTree [] ctree, TreeFormCommand selectedFormCommand)
       {
          int index = 0;
          boolean found = false;

          for (int j = 0; j < ctree.length && found == false; j++)
          {
            if (ctree[j] instanceof TreeFormCommand  )
            {
               TreeFormCommand fc = (TreeFormCommand) ctree[j];

               if (fc.hasChildren())
               {
                Object [] menuItems = fc.getChildren();

                  for (int i = 0; i < menuItems.length && found == false; i++)
                  {
                     // The cast has no instanceof check, so every child of a TreeFormCommand in
                     // ctree must itself be a TreeFormCommand.
                     TreeFormCommand mfc = (TreeFormCommand) menuItems[i];

                     if (selectedFormCommand == mfc)
                     {
                       index = i;
                       found = true;
                     }
                  }
               }

               if (selectedFormCommand == fc)
               {
                 index = j;
                 found = true;
               }
            }
          }
          return index;
       }


      public FormCommand getControllerCommand() {
         return controllerCommand;
      }


      public void setControllerCommand(FormCommand command) {
         this.controllerCommand = command;
      }
}
