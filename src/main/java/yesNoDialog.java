/*
 * Shows a modal yes/no question and appends the chosen word to the caller's StringBuffer. The
 * caller reads the buffer once the constructor returns.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class yesNoDialog extends Dialog implements ActionListener {

	Button yesButton, noButton;

	StringBuffer answer;

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == yesButton) {
			// Each button appends its word to the caller's buffer and then closes the dialog.
			answer.append("yes");
			dispose();
		} else if (src == noButton) {
			answer.append("no");
			dispose();
		}
	}

	public yesNoDialog(Frame parentFrame, String question, StringBuffer as) {
		super(parentFrame);

		answer = as;

		Label questionLabel = new Label(question);

		yesButton = new Button("yes");
		yesButton.addActionListener(this);

		noButton = new Button("no");
		noButton.addActionListener(this);

		FlowLayout flow = new FlowLayout();
		setLayout(flow);

		add(questionLabel);
		add(yesButton);
		add(noButton);

		setModal(true);
		pack();
		// The constructor returns only after a button has disposed the dialog.
		show();
	}

}
