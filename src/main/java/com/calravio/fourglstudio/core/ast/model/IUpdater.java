package com.calravio.fourglstudio.core.ast.model;

/**
 * A listener of a {@link ParserASTModel} (outline, task list, folding).
 * {@link #start()} is called after every build of the model, on the thread
 * that built it; implementations do their work on their own thread.
 */
public interface IUpdater
{
	/** The model has new content. */
	public void start();

	/** Stops any work in progress. */
	public void stop();

	/** Unregisters from the model and releases resources. */
	public void dispose();
}
