/*
 * File filter that accepts only files the platform does not report as hidden; it keeps the scanner
 * passed in.
 */
package com.alvotra.photowidget.picker;

import java.io.File;
import java.io.FileFilter;

class VisibleFileFilter implements FileFilter
{
	
	@Override
	public boolean accept(File file)
	{
		return !file.isHidden();
	}
	
	final SingleMediaScanner scanner;
	
	VisibleFileFilter(SingleMediaScanner scanner)
	{
		this.scanner = scanner;
	}
}
