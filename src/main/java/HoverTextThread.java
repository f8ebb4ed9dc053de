/**
 * Waits out the owner's countdown, one tick per pass, sleeping 100 ms a tick until the hover is
 * cancelled, after which the remaining ticks pass without sleeping. If the hover was not
 * cancelled, it shows the stored key and text through syncExec on the display thread. It then
 * resets countdown to 10 and clears the cancel flag. With the countdown of 10 that showDetails
 * sets, the help appears after about one second.
 */
final class HoverTextThread extends Thread {
	private final VcsFileEditor owner;

	HoverTextThread(VcsFileEditor vcsFileEditor) {
		this.owner = vcsFileEditor;
	}

	public void run ()
    {
    	while (VcsFileEditor.getCountdownOf(this.owner) > 0)
    	{
    		if (VcsFileEditor.isHoverCancelled(this.owner) == false)
    		{
		    	try	{ Thread.sleep(100); } 
		    	catch (Exception e) {}
    		}
	    	
	    	VcsFileEditor.setCountdownOf(this.owner,VcsFileEditor.getCountdownOf(this.owner)-1);
    	}
	    	
	    if (VcsFileEditor.isHoverCancelled(this.owner) == false)
	    {
	    	AppUtils.maker.display.syncExec(new Runnable() {
	    		public void run () {
			    	owner.showHover(VcsFileEditor.getHoverKeyOf(owner),VcsFileEditor.getHoverTextOf(owner));
	    		}
	    	});
	    }
	    
	    VcsFileEditor.setCountdownOf(this.owner,10);
	    VcsFileEditor.setHoverCancelledOf(this.owner,false);
    }
}
