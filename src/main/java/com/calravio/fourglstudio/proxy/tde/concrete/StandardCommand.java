/*
 * Models one standard command and, through the DR_Controller it is attached to, reads and rewrites
 * the flags of all commands in that controller's StandardCommand list. Commands are tied to
 * SessionCommand constants by comparing a command's position with each constant's item index,
 * ignoring case; names, groups and start codes are all resolved this way. The start and default
 * setters turn a command name into an index, then mark the entries at that position "true" and all
 * others "false". setStandardCommandsTree builds a tree of StandardCommandGroup nodes holding
 * TreeStandardCommand leaves. Any method that reads the controller needs the parent controller set
 * first, through the one-argument constructor or setParentController.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.SessionCommand;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums.SessionCommandGroup;
import com.calravio.fourglstudio.proxy.tde.TDEParentNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StandardCommand extends TDEParentNode
{
	public String name = null ;
	public String description = null ;
	public String position = null ;
	/**
	 * startcommand, defaultcommand and active hold "true" or "false" as text. They are compared
	 * with equalsIgnoreCase, so a null value in any listed command throws where it is read.
	 */
	public String startcommand = null ;
	public String defaultcommand = null ;
	public String active = null ;
	/**
	 * Owner of the shared command list. Most methods here act on that list, not on this instance's
	 * own fields.
	 */
	private DR_Controller parentController;
    /**
     * Lazily built cache; once filled it is not rebuilt until setActiveStandardCommands replaces
     * it.
     */
    private List<StandardCommand> activeStandardCommands = null;
    /**
     * Lazily built copy of the controller's list, kept after the first fill like
     * activeStandardCommands.
     */
    private List<StandardCommand> standardCommands = null;

    public StandardCommand()
    {
        // Do Nothing...
    }

    public StandardCommand(DR_Controller parent)
    {
        this.setParentController(parent);
    }

    /**
     * Resolves the current start code to a SessionCommand item name. Returns "" when no constant's
     * index matches, for example when no command is flagged as start and the code stays "0".
     */
    public String getStartCommand()
    {
        // get the command name matching the start command code.
        return getStandardCommandName(this.getStartCommandCode());
    }

    public List<StandardCommand> getActiveStandardCommands()
    {
        // Builds the list only on the first call with a non-null controller list. Flag changes
        // made later through setStartCommand are not seen until the cache is reset through its
        // setter.
        if ((null != this.getParentController().StandardCommand) && (activeStandardCommands == null))
        {
        	activeStandardCommands = new ArrayList<StandardCommand>();
            for (Iterator iterator = this.getParentController().StandardCommand.listIterator(); iterator.hasNext();)
            {
            	StandardCommand standardCommand = (StandardCommand) iterator.next();

                // The non-short-circuit | evaluates both sides, so active and startcommand must
                // both be non-null even when the first test is already true. A start command
                // counts as active even if its active flag is "false".
                if (standardCommand.active.equalsIgnoreCase("true") | standardCommand.startcommand.equalsIgnoreCase("true"))
                {
                    activeStandardCommands.add(standardCommand);
                }
            }
        }
        // Stays null if the controller list was null and nothing was cached earlier.
        return activeStandardCommands;
    }

    // This returns the standard command equivalent of the received command code.
    private String getStandardCommandName(String aStartCommandCode)
    {
        // Defaults to "", so a null code or an unmatched code both yield an empty name.
        String startCommantTypeEnum = "";
        // Iterate the session commands
        if (aStartCommandCode != null)
        {
            for (SessionCommand sessionCommand : SessionCommand.values())
            {
                if (sessionCommand.getItemIndex().equalsIgnoreCase(aStartCommandCode))
                {
                    startCommantTypeEnum = sessionCommand.getItemName();
                    break;
                }
            }
        }
        return startCommantTypeEnum;
    }

    /**
     * Marks exactly the commands whose position equals the index of the given name as start
     * commands. For example, if the name maps to index "3", the command at position "3" becomes
     * "true" and every other command becomes "false".
     */
    public void setStartCommand(String startCommand)
    {
        String commandCode = this.getStartCommandIndex(startCommand);

        // An unknown name maps to "". The list is then left untouched rather than cleared.
        if (!commandCode.equalsIgnoreCase(""))
        {
            for (Iterator iterator = this.getParentController().StandardCommand.listIterator(); iterator.hasNext();)
            {
            	StandardCommand standardCommand = (StandardCommand) iterator.next();
                if (standardCommand.position.equalsIgnoreCase(commandCode))
                {
                    standardCommand.startcommand = "true";
                }
                else
                {
                    standardCommand.startcommand = "false";
                }
            }
        }
    }

    /**
     * With cleanAll true, every command's defaultcommand becomes "false". Otherwise it works like
     * setStartCommand. An unknown name still runs the loop, and with index "" it clears all flags
     * unless some position is "".
     */
    public void setDefaultCommand(boolean cleanAll, String defaultCommand)
    {
        String commandCode;

        if (!cleanAll)
        {
            commandCode = this.getStartCommandIndex(defaultCommand);
        }
        else
        {
            commandCode = "";
        }

        for (Iterator iterator = this.getParentController().StandardCommand.listIterator(); iterator.hasNext();)
        {
        	StandardCommand standardCommand = (StandardCommand) iterator.next();
            if (standardCommand.position.equalsIgnoreCase(commandCode) && !cleanAll)
            {
                standardCommand.defaultcommand = "true";
            }
            else
            {
                standardCommand.defaultcommand = "false";
            }
        }
    }

    /**
     * The reverse lookup of getStandardCommandName: item name to item index, ignoring case.
     * Returns "" when nothing matches.
     */
    public String getStartCommandIndex(String startCommandText)
    {
        String startCommantTypeEnum = "";
        // Iterate the session commands
        for (SessionCommand sessionCommand : SessionCommand.values())
        {
            if (sessionCommand.getItemName().equalsIgnoreCase(startCommandText))
            {
                startCommantTypeEnum = sessionCommand.getItemIndex();
                break;
            }
        }
        return startCommantTypeEnum;
    }

    /**
     * Returns SessionCommand.Default's index when the controller's defaultStartCommand is "true".
     * Otherwise it returns the position of the first command whose startcommand is "true", or "0"
     * when there is none.
     */
    private String getStartCommandCode()
    {
        String startCommandCode = "0";

        if ((null != this.getParentController().defaultStartCommand) && (this.getParentController().defaultStartCommand.equalsIgnoreCase("true")))
        {
            startCommandCode = SessionCommand.Default.getItemIndex();
        }
        else
        {
            if (null != this.getParentController().StandardCommand)
            {
                // The loop runs only while the code is still "0", so it stops at the first start
                // command found.
                for (Iterator iterator = this.getParentController().StandardCommand.listIterator(); iterator.hasNext() && startCommandCode.equalsIgnoreCase("0");)
                {
                	StandardCommand standardCommand = (StandardCommand) iterator.next();

                    if (standardCommand.startcommand.equalsIgnoreCase("true"))
                    {
                        startCommandCode = standardCommand.position;
                    }
                }
            }
        }

        return startCommandCode;
    }

    /**
     * Each command with a resolvable group is added as a leaf under a group node found or created
     * by name under rootNode. Commands whose position matches no SessionCommand are skipped.
     */
    public void setStandardCommandsTree(StandardCommandGroup rootNode)
    {
        // Get the standard commands collection.
        List<StandardCommand> stdCommands = this.getStandardCommands();
        if (null != stdCommands)
        {
            // Iterate the standard commands and fill the tree.
            for (Iterator iterator = stdCommands.listIterator(); iterator.hasNext();)
            {
            	StandardCommand standardCommand = (StandardCommand) iterator.next();
                // A non-null group here means some constant matched the position, so
                // getStandardCommand below also returns non-null.
                SessionCommandGroup sessCommandGroup = getStandardCommandGroup(standardCommand.position);

                if (null != sessCommandGroup)
                {
                    // Groups are looked up by name, so commands sharing a group end up under one
                    // node.
                    StandardCommandGroup scG = getCommandGroup(rootNode,sessCommandGroup.getItemName());
                    TreeStandardCommand sc = new TreeStandardCommand(getStandardCommand(standardCommand.position));

                    scG.addChild(sc);

                    // Same active rule as getActiveStandardCommands: active or start command. Both
                    // fields must be non-null.
                    if (standardCommand.active.equalsIgnoreCase("true") | standardCommand.startcommand.equalsIgnoreCase("true"))
                    {
                        sc.setActive(true);
                    }
                    else
                    {
                        sc.setActive(false);
                    }

                    sc.setStandardCommand(standardCommand);
                }
            }
        }
    }

    /**
     * Returns null for a null or unmatched code. The caller uses that null to skip the command.
     */
    private SessionCommandGroup getStandardCommandGroup(String aStandardCommandCode)
    {
        SessionCommandGroup sessCommandGroup = null;

        // Iterate the session commands
        if (aStandardCommandCode != null)
        {
            for (SessionCommand sessionCommand : SessionCommand.values())
            {
                if (sessionCommand.getItemIndex().equalsIgnoreCase(aStandardCommandCode))
                {
                    sessCommandGroup = sessionCommand.getStandardCommandGroup();
                    break;
                }
            }
        }
        return sessCommandGroup;
    }

    private List<StandardCommand> getStandardCommands()
    {
        // Filled once from the controller's list. Later additions to that list do not show up
        // here.
        if ((standardCommands == null) && (null != this.getParentController().StandardCommand))
        {
            standardCommands = new ArrayList<StandardCommand>();

            // Iterate the standard commands
            for (Iterator iterator = this.getParentController().StandardCommand.listIterator(); iterator.hasNext();)
            {
            	StandardCommand standardCommand = (StandardCommand) iterator.next();
                standardCommands.add(standardCommand);
            }
        }

        return standardCommands;
    }

    /**
     * Returns null unless the controller's Form and StandardCommand are both non-null. If several
     * commands are flagged default, the last one in list order is returned.
     */
    public StandardCommand getDefaultStandardCommand()
    {
        StandardCommand stdCommand = null;

        if ((this.getParentController().Form != null) && (this.getParentController().StandardCommand != null))
        {
            for (Iterator iterator = this.getParentController().StandardCommand.listIterator(); iterator.hasNext();)
            {
            	StandardCommand standardCommand = (StandardCommand) iterator.next();
                if (standardCommand.defaultcommand.equalsIgnoreCase("true"))
                {
                    stdCommand = standardCommand;
                }
            }
        }
        return stdCommand;
    }

    /**
     * Finds a direct StandardCommandGroup child of rootNode by name, ignoring case. If none
     * exists, it creates one and appends it, so repeated calls with the same name share one node.
     */
    private StandardCommandGroup getCommandGroup(StandardCommandGroup rootNode, String commandGroupName)
    {
        StandardCommandGroup commandGroup = null;
        Object[] commandGroups = rootNode.getChildren();

        for (int j = 0; j < commandGroups.length; j++)
        {
            if (commandGroups[j] instanceof StandardCommandGroup)
            {
                StandardCommandGroup scg = (StandardCommandGroup) commandGroups[j];
                String groupName = scg.getName();

                if (groupName.equalsIgnoreCase(commandGroupName))
                {
                    commandGroup = scg;
                    break;
                }
            }
        }

        if (commandGroup == null)
        {
            commandGroup = new StandardCommandGroup(commandGroupName);
            rootNode.addChild(commandGroup);
        }

        return commandGroup;
    }

    /**
     * Unlike the other lookups this loop does not break, so when several constants share an index
     * the last match is returned. Returns null for a null or unmatched code.
     */
    public SessionCommand getStandardCommand(String aStartCommandCode)
    {
        SessionCommand aSessionCommand = null;

        // Iterate the session commands
        if (aStartCommandCode != null)
        {
            for (SessionCommand sessionCommand : SessionCommand.values())
            {
                if (sessionCommand.getItemIndex().equalsIgnoreCase(aStartCommandCode))
                {
                    aSessionCommand = sessionCommand;
                }
            }
        }
        return aSessionCommand;
    }

    public DR_Controller getParentController()
    {
        return this.parentController;
    }

    public void setParentController(DR_Controller parentController)
    {
        this.parentController = parentController;
    }

    public String getActive()
    {
        return this.active;
    }

    public void setActive(String active)
    {
        this.active = active;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getStartcommand()
    {
        return this.startcommand;
    }

    public void setStartcommand(String startcommand)
    {
        this.startcommand = startcommand;
    }

    public void setActiveStandardCommands(List<StandardCommand> activeStandardCommands)
    {
        this.activeStandardCommands = activeStandardCommands;
    }

    public void setStandardCommands(List<StandardCommand> standardCommands)
    {
        this.standardCommands = standardCommands;
    }

	public String getPosition()
	{
		return this.position;
	}

	public void setPosition(String p_position)
	{
		this.position = p_position;
	}

	public String getDefaultcommand()
	{
		return this.defaultcommand;
	}

	public void setDefaultcommand(String p_defaultcommand)
	{
		this.defaultcommand = p_defaultcommand;
	}
}
