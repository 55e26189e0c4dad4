/*
 * Runs a form screen in four modes that talks to GameEngine.server. Modes 0 and 1 show two or
 * three text fields plus a submit row, and confirming the submit row starts a wait and sends the
 * field texts through sendLogin or sendRegister. Modes 2 and 3 show a text panel and send stats or
 * a logout on confirm. While waiting, update animates the wait text until onResponse records the
 * answer and shows a message or saves profile data and changes screen state, or until a timeout.
 * The foreground layer's first bounds from loadAssets place every field and panel, so loadAssets
 * must run before initEntities and initLayout.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen2 extends Scene {

   private TextInput[] fields;
   /**
    * Index of the focused field; fields.length means the submit row, which has no widget of its
    * own.
    */
   private int selected;
   private int mode;
   /**
    * Key code sent to the editing field in this frame: -1 when nothing was pressed, 0 after a
    * release.
    */
   private int typedKey = 0;
   private boolean waiting;
   /**
    * Nonzero from the start of a request until action 12 dismisses the result, so it also marks a
    * result still on screen after waiting ends.
    */
   private int waitTime;
   /**
    * Last answer from GameEngine.takeAnswer; in modes 2 and 3 it decides where action 12 leads.
    */
   private int answer;

   public MenuScreen2(int mode) {
      this.mode = mode;
      this.selected = 0;
      this.waiting = false;
      this.waitTime = 0;
      // Modes 0 and 1 use soft keys 9 and 12, modes 2 and 3 use 14 and 13, and other modes set
      // none.
      switch(mode) {
      case 0:
      case 1:
         this.setSoftKeys(9, 12);
         return;
      case 2:
      case 3:
         this.setSoftKeys(14, 13);
      default:
      }
   }

   public final void loadAssets() {
      if(this.foreground != null) {
         this.foreground.clear();
         this.foreground = null;
      }

      this.foreground = new Layer();
      this.foreground.stopped = false;
      this.foreground.allocate(1);
      // Entry 0 of this layer gives the rectangle (x, y, width, height) that every field, row and
      // panel is laid out in.
      this.foreground.addStatic(2056, 2050, 189);
   }

   public final void paint(Graphics g) {
      switch(this.mode) {
      case 0:
      case 1:
         if(this.fields != null) {
            int i;
            for(i = 0; i < this.fields.length; ++i) {
               this.fields[i].paint(g);
            }

            int[] rect = this.foreground.getBounds(0);
            // the row after the last field is the submit entry
            int submitY = rect[1] + ((TextInput.charHeight + 2) * this.fields.length << 1);
            // The submit row gets a filled, outlined box only while it is the selection, starting
            // one character width left of its text.
            if(this.selected == this.fields.length) {
               g.setColor(4352941);
               g.fillRect(rect[0] - TextInput.charWidth, submitY - 2, rect[2], TextInput.charHeight);
               g.setColor(0);
               g.drawRect(rect[0] - TextInput.charWidth, submitY - 2, rect[2], TextInput.charHeight);
            }

            switch(this.mode) {
            case 0:
               owner.drawText(g, owner.getString(181), rect[0], submitY, Graphics.TOP | Graphics.LEFT);
               return;
            case 1:
               owner.drawText(g, owner.getString(184), rect[0], submitY, Graphics.TOP | Graphics.LEFT);
            default:
            }
         }
      default:
      }
   }

   public final void initEntities() {
      int[] rect = this.foreground.getBounds(0);
      // Modes other than 0 and 1 leave fields null; paint and the timer update in update check for
      // that.
      if(this.fields != null) {
         this.fields = null;
      }

      switch(this.mode) {
      case 0:
         this.fields = new TextInput[2];
         this.fields[0] = new TextInput(owner.getString(187), 2, rect[2], 60);
         this.fields[1] = new TextInput(owner.getString(186), 3, rect[2], 4);
         break;
      case 1:
         this.fields = new TextInput[3];
         this.fields[0] = new TextInput(owner.getString(185), 2, rect[2], 15);
         this.fields[1] = new TextInput(owner.getString(186), 3, rect[2], 4);
         this.fields[2] = new TextInput(owner.getString(187), 2, rect[2], 60);
      }

      if(this.fields != null) {
         for(int i = 0; i < this.fields.length; ++i) {
            // Rows are (font leading + 2) * 2 apart, stacking the fields down from the top of the
            // layout rectangle.
            this.fields[i].setPosition(rect[0], rect[1] + ((owner.getFontLeading() + 2) * i << 1));
            this.fields[i].measure();
            this.fields[i].setBorderColor(0);
         }

         this.fields[0].setSelected(true);
      }

   }

   public final void initLayout() {
      int[] rect = this.foreground.getBounds(0);
      switch(this.mode) {
      case 2:
      case 3:
         // The panel fills the layout rectangle with its text inset by one character on each side;
         // mode 3 shows string 202 and mode 2 string 203.
         this.overlay = new MenuList();
         this.overlay.setBounds(rect[0], rect[1], rect[2], rect[3]);
         this.overlay.setText(this.mode == 3?owner.getString(202):owner.getString(203), rect[0] + TextInput.charWidth, rect[1] + TextInput.charHeight, rect[2] - (TextInput.charWidth << 1), rect[3] - (TextInput.charHeight << 1));
         this.overlay.active = true;
         this.overlay.gridMode = false;
      default:
      }
   }

   private void startWaiting() {
      int[] rect;
      (rect = this.foreground.getBounds(0))[1] = (204 - rect[3]) / 2;
      // Modes 0 and 1 have no panel yet, so one is made; modes 2 and 3 reuse theirs.
      if(this.overlay == null) {
         this.overlay = new MenuList();
      }

      this.setSoftKeys(7, 7);
      this.overlay.setBounds(rect[0], rect[1], rect[2], rect[3]);
      this.overlay.setText(owner.getString(188), rect[0] + TextInput.charWidth, rect[1] + TextInput.charHeight, rect[2] - (TextInput.charWidth << 1), rect[3] - (TextInput.charHeight << 1));
      this.waiting = true;
      // Starting at 1 rather than 0 keeps waitTime nonzero, so once waiting ends update treats the
      // screen as showing a result.
      this.waitTime = 1;
   }

   public final void onResponse() {
      this.answer = GameEngine.takeAnswer();
      this.setSoftKeys(8, 7);
      this.waiting = false;
      // Answer -1 shows string 205 in every mode, and modes 1 and 3 treat answer 0 the same way.
      switch(this.mode) {
      case 0:
         switch(this.answer) {
         case -1:
            this.overlay.reflowText(owner.getString(205));
            return;
         case 0:
            this.overlay.reflowText(owner.getString(197));
            return;
         case 1:
            // Success in mode 0 takes the name from the server's reply data and the email from
            // field 0, saves stats and profile, then moves to state 45.
            SaveData.name = ServerApi.responseData;
            SaveData.email = this.fields[0].getText();
            SaveData.saveStats();
            SaveData.saveProfile();
            ScreenManager.instance.setState((short)45);
            return;
         case 2:
            this.overlay.reflowText(owner.getString(198));
         default:
            return;
         }
      case 1:
         switch(this.answer) {
         case -1:
         case 0:
            this.overlay.reflowText(owner.getString(205));
            return;
         case 1:
            // Success in mode 1 stores field 0 as the name and field 2 as the email; answers 2 to
            // 5 each show their own message.
            SaveData.name = this.fields[0].getText();
            SaveData.email = this.fields[2].getText();
            SaveData.saveProfile();
            ScreenManager.instance.setState((short)45);
            return;
         case 2:
            this.overlay.reflowText(owner.getString(193));
            return;
         case 3:
            this.overlay.reflowText(owner.getString(194));
            return;
         case 4:
            this.overlay.reflowText(owner.getString(195));
            return;
         case 5:
            this.overlay.reflowText(owner.getString(196));
         default:
            return;
         }
      case 2:
         switch(this.answer) {
         case -1:
            this.overlay.reflowText(owner.getString(205));
            return;
         case 0:
            this.overlay.reflowText(owner.getString(200));
            return;
         case 1:
            this.overlay.reflowText(owner.getString(199));
            return;
         case 2:
            // Answer 2 in mode 2 clears the stored email and saves the profile, and update later
            // sends action 12 to state 41 instead of 45.
            SaveData.email = "";
            SaveData.saveProfile();
            this.overlay.reflowText(owner.getString(201));
         default:
            return;
         }
      case 3:
         switch(this.answer) {
         case -1:
         case 0:
            this.overlay.reflowText(owner.getString(205));
            return;
         case 1:
            // Success in mode 3 also clears the email, but moves on to state 41 at once.
            SaveData.email = "";
            SaveData.saveProfile();
            ScreenManager.instance.setState((short)41);
         default:
            return;
         }
      default:
      }
   }

   public final void update() {
      super.update();
      if(!this.waiting) {
         if(this.fields != null && this.selected != this.fields.length) {
            this.fields[this.selected].updateTimers();
         }

         // With waiting false, this branch runs whenever a result or timeout message is on screen,
         // and it reacts only to action 12.
         if(this.waiting || this.waitTime != 0) {
            if(!this.waiting && this.waitTime != 0 && this.wasActionPressed(12)) {
               this.waitTime = 0;
               switch(this.mode) {
               case 0:
               case 1:
                  // Modes 0 and 1 drop the message panel and return to the form with its soft
                  // keys.
                  this.setSoftKeys(9, 12);
                  this.overlay.releaseFrame();
                  this.overlay = null;
                  return;
               case 2:
               case 3:
                  ScreenManager.instance.setState((short)45);
               default:
                  return;
               }
            }

         } else {
            switch(this.mode) {
            case 0:
            case 1:
               // While a field is editing, input goes only to that field, and nothing else in the
               // form reacts until action 13 ends the edit.
               if(this.selected != this.fields.length && this.fields[this.selected].isEditing()) {
                  // Actions 0 to 9 map to the number keys, and actions 19 and 12 both send -8.
                  this.typedKey = -1;
                  if(this.wasActionPressed(0)) {
                     this.typedKey = Canvas.KEY_NUM0;
                  } else if(this.wasActionPressed(1)) {
                     this.typedKey = Canvas.KEY_NUM1;
                  } else if(this.wasActionPressed(2)) {
                     this.typedKey = Canvas.KEY_NUM2;
                  } else if(this.wasActionPressed(3)) {
                     this.typedKey = Canvas.KEY_NUM3;
                  } else if(this.wasActionPressed(4)) {
                     this.typedKey = Canvas.KEY_NUM4;
                  } else if(this.wasActionPressed(5)) {
                     this.typedKey = Canvas.KEY_NUM5;
                  } else if(this.wasActionPressed(6)) {
                     this.typedKey = Canvas.KEY_NUM6;
                  } else if(this.wasActionPressed(7)) {
                     this.typedKey = Canvas.KEY_NUM7;
                  } else if(this.wasActionPressed(8)) {
                     this.typedKey = Canvas.KEY_NUM8;
                  } else if(this.wasActionPressed(9)) {
                     this.typedKey = Canvas.KEY_NUM9;
                  } else if(this.wasActionPressed(19) || this.wasActionPressed(12)) {
                     this.typedKey = -8;
                  }

                  // Only a number key or -8 is forwarded; -1, meaning nothing was pressed, is not.
                  if(this.typedKey > 0 || this.typedKey == -8) {
                     this.fields[this.selected].onKeyPressed(this.typedKey);
                  }

                  // A release resets typedKey to 0, which tells the field the key is up.
                  if(this.wasAnyKeyReleased()) {
                     this.typedKey = 0;
                  }

                  if(this.typedKey == 0) {
                     this.fields[this.selected].onKeyReleased();
                  }

                  // Action 13 checks the text with the validator for the field's position in this
                  // mode: mode 0 checks field 0 as an email and field 1 as a code, and mode 1
                  // checks username, code and email in order.
                  if(this.wasActionPressed(13)) {
                     boolean valid = false;
                     switch(this.mode) {
                     case 0:
                        switch(this.selected) {
                        case 0:
                           valid = ServerApi.isValidEmail(this.fields[this.selected].getText());
                           break;
                        case 1:
                           valid = ServerApi.isValidCode(this.fields[this.selected].getText());
                           break;
                        default:
                           break;
                        }
                        break;
                     case 1:
                        switch(this.selected) {
                        case 0:
                           valid = ServerApi.isValidUsername(this.fields[this.selected].getText());
                           break;
                        case 1:
                           valid = ServerApi.isValidCode(this.fields[this.selected].getText());
                           break;
                        case 2:
                           valid = ServerApi.isValidEmail(this.fields[this.selected].getText());
                           break;
                        default:
                           break;
                        }
                        break;
                     default:
                        break;
                     }

                     // A valid entry ends editing and restores the form soft keys; an invalid one
                     // only changes the border colour and leaves the field editing.
                     if(valid) {
                        this.fields[this.selected].setActive(false);
                        this.fields[this.selected].setBorderColor(0);
                        this.fields[this.selected].stopEditing();
                        this.setSoftKeys(9, 12);
                        return;
                     }

                     this.fields[this.selected].setBorderColor(16711680);
                     return;
                  }

                  return;
               }

               if(this.wasActionPressed(14)) {
                  if(this.selected != this.fields.length) {
                     this.fields[this.selected].setSelected(false);
                  }

                  // Moving up wraps from the first field to the submit row and moving down wraps
                  // from the submit row to field 0, so with two fields the selection cycles 0, 1,
                  // 2.
                  if(--this.selected < 0) {
                     this.selected = this.fields.length;
                  }

                  if(this.selected != this.fields.length) {
                     this.fields[this.selected].setSelected(true);
                  }
               }

               if(this.wasActionPressed(15)) {
                  if(this.selected != this.fields.length) {
                     this.fields[this.selected].setSelected(false);
                  }

                  if(++this.selected > this.fields.length) {
                     this.selected = 0;
                  }

                  if(this.selected != this.fields.length) {
                     this.fields[this.selected].setSelected(true);
                  }
               }

               // On a field, action 18 or 13 starts editing with soft keys 178 and 11; on the
               // submit row, it starts the wait and then sends the field texts.
               if(this.wasActionPressed(18) || this.wasActionPressed(13)) {
                  if(this.selected != this.fields.length) {
                     this.fields[this.selected].setActive(true);
                     this.fields[this.selected].reset();
                     this.setSoftKeys(178, 11);
                  } else {
                     this.startWaiting();
                     switch(this.mode) {
                     case 0:
                        GameEngine.server.sendLogin(this.fields[0].getText(), this.fields[1].getText());
                        break;
                     case 1:
                        GameEngine.server.sendRegister(this.fields[0].getText(), this.fields[1].getText(), this.fields[2].getText());
                        break;
                     default:
                        break;
                     }
                  }
               }

               if(this.wasActionPressed(12)) {
                  ScreenManager.instance.setState((short)3);
                  return;
               }

               return;
            case 2:
            case 3:
               if(this.wasActionPressed(13)) {
                  this.startWaiting();
                  switch(this.mode) {
                  case 2:
                     // Mode 2 sends the stored email and the four Flags values; mode 3 sends a
                     // logout and resets and saves the local stats at once, before any answer
                     // arrives.
                     GameEngine.server.sendStats(SaveData.email, Flags.flagsA, Flags.flagsB, Flags.flagsC, Flags.flagsD);
                     break;
                  case 3:
                     GameEngine.server.sendLogout(SaveData.email);
                     SaveData.resetStats();
                     SaveData.saveStats();
                     break;
                  default:
                     break;
                  }
               }

               if(this.wasActionPressed(12)) {
                  // After an answer of 2, action 12 leads to state 41, otherwise to 45; answer
                  // starts at 0, so leaving before any request goes to 45.
                  if(this.answer == 2) {
                     ScreenManager.instance.setState((short)41);
                     return;
                  }

                  ScreenManager.instance.setState((short)45);
                  return;
               }

               return;
            default:
               return;
            }
         }

      } else {
         // elapsed is added each frame while waiting, and the dot count changes every 500 units,
         // so 1250 gives 1250 / 500 % 3 = 2 and three dots.
         this.waitTime += elapsed;
         // animate the trailing dots of the waiting text
         switch(this.waitTime / 500 % 3) {
         case 0:
            this.overlay.reflowText(owner.getString(188) + ".");
            break;
         case 1:
            this.overlay.reflowText(owner.getString(188) + "..");
            break;
         case 2:
            this.overlay.reflowText(owner.getString(188) + "...");
         }

         // After 40000 units the worker is stopped and a timeout message is shown; waitTime stays
         // nonzero, so later frames wait for action 12 as they do after a normal answer.
         if(this.waitTime >= 40000) {
            owner.stopWorker();
            this.overlay.reflowText(owner.getString(191));
            this.waiting = false;
            this.setSoftKeys(8, 7);
         }
      }
   }
}
