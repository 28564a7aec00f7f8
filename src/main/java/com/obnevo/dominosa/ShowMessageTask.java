/*
 * UI-thread task posted by MessageFetcher that shows the fetched text under the messageTitle
 * string, picking the dialog id from Game's message extra.
 */
package com.obnevo.dominosa;

public class ShowMessageTask implements Runnable {
	public final String data;
    public final MessageFetcher owner;


    public ShowMessageTask(MessageFetcher owner, String data) {
        this.owner = owner;
        this.data = data;
    }

           @Override
           public void run() {
               // dialog 105 when extra data is present, otherwise dialog 101
               if(Game.getMessageExtra().length() > 0) {
                   owner.game.showMessage(105, Game.instance.getString(R.string.messageTitle), data);
               } else {
                   owner.game.showMessage(101, Game.instance.getString(R.string.messageTitle), data);
               }
           }
       }
