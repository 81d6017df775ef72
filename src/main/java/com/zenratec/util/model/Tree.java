package com.zenratec.util.model;

/**
 * The element have a tree structure with a content
 * 
 */
public interface Tree<Content> {

	/**
	 * ParserItem implements Tree<ParserItem>, so Content is the node type.
	 */
	Content getParent();

	void setParent(Content parent);
}
