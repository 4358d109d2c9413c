/*
 * Wraps a borderless, unfilled JButton in a panel, with a centered caption label below it, and
 * swaps the button's icon on mouse events. The button shows the rollover icon on enter, the
 * pressed icon on press and the normal icon on release and exit, and it shows the disabled icon
 * whenever the panel is disabled. The panel registers itself as the button's mouse listener, so
 * every icon change goes through the four mouse handlers and uses the icons stored by the setters.
 * Clicks reach callers through addActionListener on the inner button, and an optional popup menu
 * opens below the button.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * <p>Title: Basic components</p>
 *
 * <p>Description: Specific button that has normal, rollover, pressed state and may have text at the bottom</p>
 *
 */
public final class ActionButtonPanel extends JPanel implements MouseListener
{
  private JPopupMenu popupMenu = null;

  private JPanel buttonPanel = new JPanel();

  private JButton button = new JButton();

  private JLabel   label = new JLabel();

  /**
   * The mouse handlers use these to restore each state. A state whose icon was never set shows no
   * icon, because JButton.setIcon(null) clears it.
   */
  private Icon iconNormal = null;
  private Icon iconRollover = null;
  private Icon iconPressed = null;
  private Icon iconDisabled = null;

  private String text = "";

  /**
   * Constructor
   */
  public ActionButtonPanel()
  {
    super(new BorderLayout());

    // With an empty border and no content fill, only the icon is visible, so the icons carry every
    // visual state.
    button.setBorder(BorderFactory.createEmptyBorder());
    button.setContentAreaFilled(false);
    button.addMouseListener(this);
    button.setFocusable(false);

    //Setting labels attributes
    if(!text.isEmpty()) label.setText(text);
    label.setHorizontalAlignment(SwingConstants.CENTER);

    ((FlowLayout)buttonPanel.getLayout()).setHgap(0);
    // The gap is chosen once, from the text held at construction; setText later changes only the
    // label, never this gap.
    if(text.isEmpty())
    {
      ((FlowLayout)buttonPanel.getLayout()).setVgap(0);
    }else
    {
      ((FlowLayout)buttonPanel.getLayout()).setVgap(2);
    }
    buttonPanel.add(button);

    add(buttonPanel, BorderLayout.CENTER);
    add(label, BorderLayout.SOUTH);
  }

  /**
   * The null check is needed because the JPanel constructor installs look-and-feel defaults
   * through setFont, setForeground and setBackground. That happens before this class's field
   * initializers run, so label and button are still null at that point.
   */
  public void setFont(Font font)
  {
    super.setFont(font);
    if(label != null) label.setFont(font);
  }

  public void setForeground(Color color)
  {
    super.setForeground(color);
    if(label != null) label.setForeground(color);
  }

  public void setBackground(Color color)
  {
    super.setBackground(color);
    if(button != null) buttonPanel.setBackground(color);
  }

  /**
   * The raw value is stored in text, but the label shows it trimmed; null shows an empty label.
   */
  public void setText(String text)
  {
    this.text = text;
    if(text == null)
    {
      label.setText("");
    } else
    {
      label.setText(text.trim());
    }

  }

  /**
   * This is the only icon setter that changes the button at once; the rollover, pressed and
   * disabled icons take effect on the next mouse event.
   */
  public void setIcon(Icon icon)
  {
    iconNormal = icon;
    button.setIcon(icon);
  }

  public void setRolloverIcon(Icon iconOver)
  {
    iconRollover = iconOver;
  }

  public void setPressedIcon(Icon iconPress)
  {
    iconPressed = iconPress;
  }

  public void setDisabledIcon(Icon iconDisabled)
  {
    this.iconDisabled = iconDisabled;
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    button.setEnabled(enabled);
    if(enabled)
    {
      button.setIcon(iconNormal);
    }else
    {
      button.setIcon(iconDisabled);
    }
  }

  public void mouseClicked(MouseEvent e)
  {
    if(popupMenu != null)
    {
      // Opens the menu at the panel's left edge, directly below the button, because y equals the
      // button height.
      popupMenu.show(this, 0, button.getHeight());
    }
  }

  /**
   * Sets pressed icon on button
   *
   * @param e MouseEvent
   */
  public void mousePressed(MouseEvent e)
  {
    if(this.isEnabled())
    {
      button.setIcon(iconPressed);
    } else
    {
      button.setIcon(iconDisabled);
    }
  }

  /**
   * Sets normal icon on button
   *
   * @param e MouseEvent
   */
  public void mouseReleased(MouseEvent e)
  {
    if(this.isEnabled())
    {
      button.setIcon(iconNormal);
    } else
    {
      button.setIcon(iconDisabled);
    }
  }

  /**
   * Sets rollover icon on button
   *
   * @param e MouseEvent
   */
  public void mouseEntered(MouseEvent e)
  {
    if(this.isEnabled())
    {
      button.setIcon(iconRollover);
      // The hand cursor is set only while enabled, and mouseExited restores the default cursor.
      this.setCursor(new Cursor(Cursor.HAND_CURSOR));
    } else
    {
      button.setIcon(iconDisabled);
    }
  }

  /**
   * Sets normal icon on button
   *
   * @param e MouseEvent
   */
  public void mouseExited(MouseEvent e)
  {
    if(this.isEnabled())
    {
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      button.setIcon(iconNormal);
    } else
    {
      button.setIcon(iconDisabled);
    }
  }

  /**
   * Ads ActionListener to button listener queue
   *
   * @param actionListener ActionListener
   */
  public void addActionListener(ActionListener actionListener)
  {
    button.addActionListener(actionListener);
  }

  /**
   * Sets tool tip on button
   *
   * @param text String
   */
  public void setToolTipText(String text)
  {
    button.setToolTipText(text);
  }

  public void setPopupMenu(JPopupMenu popup)
  {
    popupMenu = popup;
  }
}
