/*
 * Preferences window for a drawing canvas. It holds a step width, a highlight colour and the plain
 * and bold name fonts with their metrics, all as public fields. OK parses the step width, makes it
 * even, picks a font size from it and rebuilds both fonts and the metrics. It then sets the
 * highlight colour from the choice, repaints the canvas and hides the window. The constructor only
 * builds and packs the window, so someone else must show it.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class mdlDrawPreferences extends Frame implements WindowListener,ActionListener
{
  mdlCanvas mdlCanv;
  public int stepWidth=5;
  public Color highlightColor=Color.blue;
  public Font namesFont=new Font("Times", Font.PLAIN, 12);
  public Font namesFontBold=new Font("Times", Font.BOLD, 12);
  public FontMetrics fontMetr=getToolkit().getFontMetrics(namesFont);

  public int scaledFontSize()
  {
    // Example: a step width of 4 gives size 10, 5 or 6 give 14, and 8 or more give 18.
    if (stepWidth<5) return 10;
    else if (stepWidth<7) return 14;
    else return 18;
  }

  Label labelStepWidth;
  TextField fieldStepWidth;
  Label labelHighlightColor;
  Choice choiceHighlightColor;
  Button okButton;

  public void actionPerformed(ActionEvent event)
  {   
    Object source=event.getSource();
    if (source==okButton)
    {
      try 
      {
	stepWidth=Integer.valueOf(fieldStepWidth.getText()).intValue();
	// Odd widths are rounded up to even, so 7 becomes 8 and the fonts then use size 18.
	if (stepWidth%2!=0) stepWidth++;
	namesFont=new Font("Times", Font.PLAIN, scaledFontSize());
	namesFontBold=new Font("Times", Font.BOLD, scaledFontSize());
	fontMetr=getToolkit().getFontMetrics(namesFont);
      } 
      catch (Exception e) {}

      if (choiceHighlightColor.getSelectedItem().equals("blue")) highlightColor=Color.blue;
      else if (choiceHighlightColor.getSelectedItem().equals("green")) highlightColor=Color.green;
      else if (choiceHighlightColor.getSelectedItem().equals("red")) highlightColor=Color.red;
    
      if (mdlCanv!=null) mdlCanv.repaint();
      setVisible(false);
    }
  }

  public void windowOpened(WindowEvent event) {}
  public void windowClosed(WindowEvent event) {}
  /**
   * Iconifying hides the window instead of leaving an icon; deiconifying shows it again.
   */
  public void windowIconified(WindowEvent event) {setVisible(false);}
  public void windowDeiconified(WindowEvent event) {setVisible(true);}
  public void windowActivated(WindowEvent event) {}
  public void windowDeactivated(WindowEvent event) {}
  public void windowClosing(WindowEvent event) {dispose();}
  public void paint(Graphics g) {}

  public mdlDrawPreferences(mdlCanvas mdlCanv)	
  {
    this.mdlCanv=mdlCanv;
    addWindowListener(this);			

    labelStepWidth=new Label();labelStepWidth.setText("step width");
    fieldStepWidth=new TextField(5);fieldStepWidth.setText(String.valueOf(stepWidth));
    labelHighlightColor=new Label();labelHighlightColor.setText("highlight color");
    choiceHighlightColor=new Choice();
    choiceHighlightColor.addItem("blue");
    choiceHighlightColor.addItem("green");
    choiceHighlightColor.addItem("red");
    // Field initializers have already run, so the choice starts on the current highlightColor,
    // which is blue here.
    if (highlightColor==Color.blue) choiceHighlightColor.select("blue");
    else if (highlightColor==Color.green) choiceHighlightColor.select("green");
    else if (highlightColor==Color.red) choiceHighlightColor.select("red");
    okButton=new Button("OK"); okButton.addActionListener(this);

    setLayout(new GridLayout(3,2));
    add(labelStepWidth);
    add(fieldStepWidth);
    add(labelHighlightColor);
    add(choiceHighlightColor);
    add(okButton);

    setTitle("MDL Preferences");
    // pack sizes the window but does not show it.
    pack();
  }

}
