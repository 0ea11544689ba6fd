/*
 * Builds a read-only multi-line text pane above a thin progress bar in a flush one-column grid,
 * styled from the plug-in's stored properties. setTextFont later swaps the pane's font and text
 * color, and dispose releases whatever font and colors are held at the end.
 */
package com.evtetec.composits;

import com.evtetec.Activator;
import com.evtetec.vfs.Str;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

public class TextComposite extends Composite {
	/**
	 * Font and colors owned by this widget; each is disposed when replaced or when the widget is
	 * disposed.
	 */
	private Font font = null;
	private Color color = null;
	private Color background = null;
	private Composite top;

	public Text lyricText;
	public ProgressBar bar;
	
	public TextComposite(Composite parent, int style) {
		super(parent, style);
		createTextComposite(this);
	}
	
	/**
	 * The font and colors set here are owned here and are released with the widget.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		if (font != null)
			font.dispose();
		if (color != null)
			color.dispose();
		if (background != null)
			background.dispose();
	}	
	
	public void clear()
	{
		lyricText.setText("");
	}
	public RGB getTextRGB()
	{
		return lyricText.getForeground().getRGB();
	}
	
	public Font getFont()	{	return	font;	}

	/**
	 * Takes ownership of both arguments: the previously held font and color are disposed before
	 * the new ones are applied to the text.
	 */
	public void setTextFont(Font newfont, Color newcolor)	
	{
		if (font != null)
			font.dispose();
		font = newfont;
		lyricText.setFont(font);
		
		if (color != null)
			color.dispose();
		color = newcolor;
		lyricText.setForeground(color);
	}
	
	public void createTextComposite(Composite parent) {
		// Zero margins and spacing keep the text and the bar flush against each other.
		GridLayout gridLayout = new GridLayout (1, false);
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;

		top = new Composite(parent, SWT.NONE);
		top.setLayout(gridLayout);
		
		GridData textGridData = new GridData();
		textGridData.grabExcessHorizontalSpace = true;
		textGridData.horizontalAlignment = GridData.FILL;
	
		lyricText = new Text(top, SWT.MULTI | SWT.V_SCROLL);
		lyricText.setLayoutData(textGridData);
		
		// The font is set before the height hint is computed, so getLineHeight measures the
		// configured font; a setting of 4 lines at 15 pixels per line gives a 60 pixel hint.
		setTextFont(Str.StringToFont(Activator.getDefault().properties.fontTextPane),
					Str.StringToColor(Activator.getDefault().properties.fontcolTextPane));
		lyricText.setEditable(false);
		background = Str.StringToColor(Activator.getDefault().properties.colorTextPane);
		lyricText.setBackground(background);
		// pane height is configured as a number of text lines
		textGridData.heightHint = Activator.getDefault().properties.heightTextPane * lyricText.getLineHeight();

		bar = new ProgressBar(top, SWT.SMOOTH);
		GridData barGridData = new GridData();
		barGridData.grabExcessHorizontalSpace = true;
		barGridData.horizontalAlignment = GridData.FILL;
		
		bar.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		// A zero height hint hides the bar from the layout without removing it, while 7 gives a
		// thin strip.
		if (Activator.getDefault().properties.showPulseBar)
			barGridData.heightHint = 7;
		else
			barGridData.heightHint = 0;
		bar.setLayoutData(barGridData);
	}
}
