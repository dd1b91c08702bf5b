/*
 * Asks a yes, no or cancel question in a modal dialog and appends the chosen word to the
 * StringBuffer the caller passed in. Since the constructor shows the dialog modally, the caller
 * reads the buffer after the constructor returns.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class yesNoCancelDialog extends Dialog implements ActionListener {

	Button yesButton, noButton, cancelButton;

	StringBuffer answer;

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == yesButton) {
			// The text is appended, not replaced, so the caller should pass an empty buffer.
			answer.append("yes");
			dispose();
		} else if (src == noButton) {
			answer.append("no");
			dispose();
		} else if (src == cancelButton) {
			answer.append("cancel");
			dispose();
		}
	}

	public yesNoCancelDialog(Frame parentFrame, String question, StringBuffer as) {
		super(parentFrame);

		answer = as;

		Label questionLabel = new Label(question);

		yesButton = new Button("yes");
		yesButton.addActionListener(this);

		noButton = new Button("no");
		noButton.addActionListener(this);

		cancelButton = new Button("cancel");
		cancelButton.addActionListener(this);

		FlowLayout flow = new FlowLayout();
		setLayout(flow);

		add(questionLabel);
		add(yesButton);
		add(noButton);
		add(cancelButton);

		setModal(true);
		pack();
		// show() on a modal dialog blocks until dispose() is called in actionPerformed.
		show();
	}

}
