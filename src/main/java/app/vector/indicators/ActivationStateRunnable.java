/*
 * Maps the parent service's activation level onto a stop, a hidden start or a shown start of the
 * indicator service. The parent's startedHidden and startedShown flags record the last request, so
 * a repeated level sends nothing new.
 */
package app.vector.indicators;

class ActivationStateRunnable implements Runnable {
	
	final ActivationService service;
	
	ActivationStateRunnable(ActivationService parent) {
		this.service = parent;
	}
	
	@Override
	public void run() {
		// Start, hide or stop the indicator service according to the activation level
		switch (service.getActivationLevel()) {
		
		// Levels 0, 1 and 2 are handled; any other value leaves the service and both flags
		// unchanged.
		case 0:
			service.stopService(service.serviceIntent);
			service.startedHidden = false;
			service.startedShown = false;
			break;

		case 1:
			// With stopInsteadOfHide set, level 1 behaves like level 0.
			if (service.stopInsteadOfHide) {
				service.stopService(service.serviceIntent);
				service.startedHidden = false;
				service.startedShown = false;
				break;
			}
			
			if (!service.startedHidden) {
				// Levels 1 and 2 send the same action and differ only in the "h" extra.
				service.serviceIntent.putExtra("h", true);
				service.serviceIntent
						.setAction("asd.vector.indicators.HIDE_SERVICE");
				service.startService(service.serviceIntent);
				service.startedShown = false;
				service.startedHidden = true;
			}
			break;
			
		case 2:
			if (!service.startedShown) {
				service.serviceIntent.putExtra("h", false);
				service.serviceIntent
						.setAction("asd.vector.indicators.HIDE_SERVICE");
				service.startService(service.serviceIntent);
				service.startedShown = true;
				service.startedHidden = false;
			}
			break;
		}
	}
	
}
