import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class okDialog extends Dialog implements ActionListener{
  /**
   * Just provide a dialog with a sizeable (and/or scrollable) text area and an "ok" button.
   */
  Button okButton;
  
  public void actionPerformed(ActionEvent event){
    /** 
     * All user's interaction with the dialog happens here.
     */
    Object source=event.getSource();
    
    if(source==okButton) {
      dispose();
    };
  };

  public okDialog(Frame parent,String text){    
    super(parent);
    // Style 0 is Font.PLAIN. A fixed-width face keeps columns of text aligned.
    setFont(new Font("Courier",0,12));
    TextArea ta=new TextArea(text,6,80,TextArea.SCROLLBARS_VERTICAL_ONLY);
    okButton=new Button("ok");
    okButton.addActionListener(this);
    FlowLayout layout=new FlowLayout();
    setLayout(layout);
    add(ta);
    add(okButton);
    // Modal and shown here, so the constructor returns only after the ok button disposes the
    // dialog.
    setModal(true);
    pack();
    show();
  }; 
};
