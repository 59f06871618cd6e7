/*
 * Tracks which of four mutually exclusive filter options is chosen, plus two independent options,
 * and turns them into a key. selectFlag sets at most one of the four flags to "true" and resets
 * the refresh state. buildKey copies the selected state of the first two extras into the last two
 * flags and joins everything with underscores.
 */
package com.zj.mobile.email.helper;

import java.util.List;

public class MailFilterState {
  private final String initialFlag = "false";
  private String flagFour = initialFlag;
  private String flagOne = initialFlag;
  private String flagThree = initialFlag;
  private String flagTwo = initialFlag;
  private long lastUpdate = 0L;
  private boolean pending = true;

  private boolean enabledOne = true;
  private boolean enabledTwo = true;

  private String flagFive = initialFlag;
  private String flagSix = initialFlag;

  public void setFlagFive(String flag){
    this.flagFive = flag;
  }

  public void setFlagSix(String flag){
    this.flagSix = flag;
  }

  /**
   * extras needs at least two items. Example: parentId "inbox" after selectFlag(2), with only the
   * first extra selected, gives "inbox_false_true_false_false_true_false".
   */
  public String buildKey(String parentId, List<DataItem> extras) {
    if(extras.get(0).selected){
      setFlagFive("true");
    } else{
      setFlagFive("false");
    }
    if(extras.get(1).selected){
      setFlagSix("true");
    } else{
      setFlagSix("false");
    }
    return parentId
    + "_" + flagOne + "_" + flagTwo + "_" + flagThree + "_" + flagFour+"_"+flagFive+"_"+flagSix;
  }

  /**
   * Called on every valid selection, so a changed filter starts as pending with no last update.
   */
  public void reset() {
    lastUpdate = 0L;
    pending = true;
  }

  public void selectFlag(int pos) {
    // 0 clears all four flags and 1 to 4 choose one; any other value changes nothing, not even the
    // refresh state.
    switch (pos) {
      case  0:
        flagOne = "false";
        flagTwo = "false";
        flagThree = "false";
        flagFour = "false";
        reset();
        break;
      case  1:
        flagOne = "true";
        flagTwo = "false";
        flagThree = "false";
        flagFour = "false";
        reset();
        break;
      case  2:
        flagTwo = "true";
        flagOne = "false";
        flagThree = "false";
        flagFour = "false";
        reset();
        break;
      case 3:
        flagThree = "true";
        flagTwo = "false";
        flagOne = "false";
        flagFour = "false";
        reset();
        break;
      case  4:
        flagFour = "true";
        flagThree = "false";
        flagTwo = "false";
        flagOne = "false";
        reset();
        break;

      default:
        break;
    }
  }
}
