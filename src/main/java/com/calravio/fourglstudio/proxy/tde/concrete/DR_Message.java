/*
 * Holds a message definition as TDE properties, with translations for each language. Severity is
 * stored as an enum item index and converted to and from its display description through the
 * QuestionAndMessageSeverity values; the help flag is stored as "1" or "2". Translations go into a
 * list created on demand, and each one is linked back to this message.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DR_Message extends TDEProperties {

	public String documentation = null;
	public String application = null;
	public List<MessageTranslation> MessageTranslation = null;
	public String severity = null;
	public String hasHelp = null;

	public boolean supportsModule() {
		return false;
	}

	public Source getSource() {
		return null;
	}

	public boolean supportsSource() {
		return false;
	}

	public String getMessageName() {
		return name;
	}

	public void setMessageName(String name) {
		this.name = name;
	}

	/**
	 * @return the message description
	 */
	public String getMessageDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the message description to set
	 */
	public void setMessageDescription(String description) {
		String oldDescription = this.description;

		// The current description must be non-null, since equals is called on it.
		if (!oldDescription.equals(description)) {
			this.description = description;
		}
	}

	/**
	 * @return the severity
	 */
	public String getMessageSeverity() {
		return getSeverityName();
	}

	/**
	 * @param severity
	 *            the severity to set
	 */
	public void setMessageSeverity(String severity) {
		// Text that matches no severity description stores an empty string, which drops any
		// earlier index.
		this.severity = getSeverityIndex(severity);
	}

	public String getSeverityName() {
		String severityName = "";
		if (null != severity) {
			for (FourglstudioEnums.QuestionAndMessageSeverity fca : FourglstudioEnums.QuestionAndMessageSeverity
					.values()) {
				// The loop does not stop at a match, so if two entries share an index, the last
				// one's description wins; a null or unknown index gives an empty string.
				if (fca.getItemIndex().equalsIgnoreCase(severity)) {
					severityName = fca.getItemDescription();
				}
			}
		}
		return severityName;
	}

	public String getSeverityIndex(String messageSeverityText) {
		String severityEnum = "";

		for (FourglstudioEnums.QuestionAndMessageSeverity fca : FourglstudioEnums.QuestionAndMessageSeverity
				.values()) {
			// Matching ignores case and the last matching entry wins; a null argument matches
			// nothing and yields an empty string.
			if (fca.getItemDescription().equalsIgnoreCase(messageSeverityText)) {
				severityEnum = fca.getItemIndex();
			}
		}
		return severityEnum;
	}

	public boolean isHelpLinked() {
		// Only "1" means linked; null, "2" or any other text reads as not linked.
		return (hasHelp != null) && (hasHelp.equalsIgnoreCase("1"));
	}

	public void setHelpLinked(boolean isLinked) {
		hasHelp = (isLinked) ? "1" : "2"; // 1 is true, 2 is false
	}

	public List<MessageTranslation> getMessageTranslation() {
		return MessageTranslation;
	}

	public void setMessageTranslation(List<MessageTranslation> messageTranslation) {
		this.MessageTranslation = messageTranslation;
	}

	public MessageTranslation addMessage(String languageCode, String description) {
		MessageTranslation newMessage = null;

		// initialize array list if needed
		if (MessageTranslation == null) {
			MessageTranslation = new ArrayList<MessageTranslation>();
		}

		// If a setter throws, the error is logged and the partly set translation is returned
		// without being added to the list; null comes back only when construction itself fails.
		try {
			// create and initialize message object
			newMessage = new MessageTranslation();
			newMessage.setParent(this);

			if (languageCode != null) {
				newMessage.setLanguage(languageCode);
			}

			if (description != null) {
				newMessage.setDescription(description);
			}

			// add new value to array
			MessageTranslation.add(newMessage);
		} catch (Exception e) {
			IStatus status = new Status(IStatus.ERROR,
					"com.calravio.fourglstudio.proxy", 0,
					"Cannot add message", e);
			FourglstudioProxyPlugin.log(status);
		}

		return newMessage;
	}
}
