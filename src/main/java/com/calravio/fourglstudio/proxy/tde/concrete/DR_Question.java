/*
 * Holds a question record and exposes its name, description, domain and default answer through
 * question-specific accessors. Severity is stored as an enum index and shown as a description
 * through QuestionAndMessageSeverity, and the help flag is stored as "1" or "2". It reports no
 * module or source support, and getSource returns null. addQuestion creates the translation list
 * on demand and appends a translation that points back to this question.
 */
package com.calravio.fourglstudio.proxy.tde.concrete;

import com.calravio.fourglstudio.proxy.FourglstudioProxyPlugin;
import com.calravio.fourglstudio.proxy.fglstudio.FourglstudioEnums;
import com.calravio.fourglstudio.proxy.tde.TDEProperties;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class DR_Question extends TDEProperties {

	public String application = null;
	public String severity = null;
	public String domain = null;
	public String defaultAnswer = null;
	public String hasHelp = null;
	public List<QuestionTranslation> QuestionTranslation = null;
	
	@Override
	public boolean supportsModule() {
		return false;
	}

	@Override
	public Source getSource() {
		return null;
	}

	@Override
	public boolean supportsSource() {
		return false;
	}

	public String getQuestionName() {
		return this.name;
	}
	
	public void setQuestionName(String name){
		this.name = name;
	}

	public String getQuestionDescription() {
		return this.description;
	}

	public void setQuestionDescription(String description) {
		String oldDescription = this.description;
		if (oldDescription == null || !oldDescription.equals(description)) {
			this.description = description;
		}
	}
	
	/**
	 * A null severity or an index with no match returns "". The last case-insensitive match wins.
	 */
	public String getQuestionSeverity()
	{
		String severityText = "";
		
		if (null == this.severity) {
			return "";
		}

		for (FourglstudioEnums.QuestionAndMessageSeverity svr : FourglstudioEnums.QuestionAndMessageSeverity.values()) {
			if (svr.getItemIndex().equalsIgnoreCase(this.severity)) {
				severityText = svr.getItemDescription();
			}
		}			

		return severityText;
	}
	
	public void setQuestionSeverity(String severity)
	{
		// A description that matches no severity stores "" as the index.
		this.severity = getSeverityIndex(severity);
	}
	
	public String getSeverityIndex(String questionSeverityText)
	{
		String severityEnum = "";

		for (FourglstudioEnums.QuestionAndMessageSeverity svr : FourglstudioEnums.QuestionAndMessageSeverity.values()) {
			if (svr.getItemDescription().equalsIgnoreCase(questionSeverityText)) {
				severityEnum = svr.getItemIndex();
			}
		}

		return severityEnum;
	}	

	public String getQuestionDomain() {
		return this.domain;
	}

	public void setQuestionDomain(String domain) {
		String oldDomain = this.domain;
		if (oldDomain == null || !oldDomain.equals(domain)) {
			this.domain = domain;
		}
	}

	public String getQuestionDefaultAnswer() {
		return this.defaultAnswer;
	}

	public void setQuestionDefaultAnswer(String defaultAnswer) {
		this.defaultAnswer = defaultAnswer;
	}

	/**
	 * Only the exact text "1" counts as true; "2", null or any other value reads as false.
	 */
	public boolean getQuestionHasHelp() {
		if ("1".equals(this.hasHelp)) {
			return true;
		}
		return false;
	}

	/**
	 * False is stored as "2", not as an empty or zero value.
	 */
	public void setQuestionHasHelp(boolean hasHelp) {
		String strHasHelp;
		if (hasHelp) {
			strHasHelp = "1";
		} else {
			strHasHelp = "2";
		}

		this.hasHelp = strHasHelp;
	}

	public List<QuestionTranslation> getQuestionTranslation() {
		return this.QuestionTranslation;
	}

	public void setQuestionTranslation(
			List<QuestionTranslation> questionTranslation) {
		this.QuestionTranslation = questionTranslation;
	}
	
	/**
	 * A null language or description leaves that property unset. Any exception is logged rather
	 * than thrown. If the constructor fails, the result is null. If a later setter fails, the
	 * result is a translation that was never added to the list.
	 */
	public QuestionTranslation addQuestion(String languageCode, String description)
	{
		QuestionTranslation newQuestion = null;
		if(QuestionTranslation == null)
			QuestionTranslation = new ArrayList<QuestionTranslation>();
		
		try {
			newQuestion = new QuestionTranslation();
			newQuestion.setParent(this);
			if (languageCode != null)
				newQuestion.setLanguage(languageCode);
			if(description != null)
				newQuestion.setDescription(description);			
			
			QuestionTranslation.add(newQuestion);

		} catch (Exception e) {
			IStatus status = new Status(IStatus.ERROR, "com.calravio.fourglstudio.proxy", //$NON-NLS-1$
					0, "Cannot add question", e); //$NON-NLS-1$

			FourglstudioProxyPlugin.log(status);
		}		
		
		return newQuestion;
	}

}
