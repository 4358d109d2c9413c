/*
 * Stand-in for the interest calculator, a separate program of its own (com.zesium.paragraph.interest) that
 * the Swing toolbar starts in-process through main(String[]). It opens a plain window naming the
 * tool and the folder it was given; closing the window only disposes it, so the program that
 * started it keeps running.
 */
package com.zesium.paragraph.interest;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class MainFrame extends JFrame {
	private static final Logger log = Logger.getLogger(MainFrame.class);

	public MainFrame(String directory) {
		super("Kamatni kalkulator");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		getContentPane().add(new JLabel("<html>Kamatni kalkulator (zamena)<br>Folder: " + directory + "</html>",
				SwingConstants.CENTER), BorderLayout.CENTER);
		setSize(360, 160);
		setLocationRelativeTo(null);
	}

	public static void main(String[] args) {
		log.debug("Interest calculator stand-in started");
		new MainFrame(args.length > 0 ? args[0] : "").setVisible(true);
	}
}
