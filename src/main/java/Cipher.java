/**
 * Turns text into a key-dependent scrambled string. shuffleAlphabet permutes a fixed character set
 * with 500 pseudo-random swaps seeded from the key, and encodeText then replaces each known
 * character with a shifted position in that permutation and may add filler characters after it.
 * Both steps draw from one 16-bit generator held in state, and each step first resets it from the
 * key, so the same key and text give the same output. encodeText needs an earlier encodeWithKey
 * call, because alphabet stays null until shuffleAlphabet runs.
 */
public class Cipher {

	String alphabet;
	String shuffledAlphabet;

	int state;
	int key;
	
	int nextState() {
		// The mask keeps state in 0..65535; starting from 0 the sequence runs 1, 6, 31.
		state = ((state * 5 + 1) & 0xFFFF);
		return state;
	}
	
	void setState(int a) {
		state = a;
	}
	
	private void shuffleAlphabet(int key) {
		
		alphabet = "ABCDEFGHIJKLMNOPQRSTUVWYXZabcdefghijklmnopqrstuvwyxz0123456789.,-;:_~'+?=\\)(/&!*$";
		shuffledAlphabet = alphabet.toString();
		
		int l = shuffledAlphabet.length();
		
		setState(Math.abs(key));
		
		int i, j, iterations = 500;
		
		for (int iteration = 0; iteration < iterations; iteration++) {
			
			// iterate and randomly swap two characters in shuffledAlphabet
			i = (l-1)*nextState()/65535 + 1;
			j = (l-1)*nextState()/65535 + 1;
			while (j == i) j = (l-1)*nextState()/65535 + 1;
			if (i > l-1) i = 0;
			if (j > l-1) j = 0;
			
			String s = shuffledAlphabet.substring(i, i+1);
			String t = shuffledAlphabet.substring(j, j+1);
			if (i < j) shuffledAlphabet = shuffledAlphabet.substring(0, i) + t + shuffledAlphabet.substring(i + 1, j) + s + shuffledAlphabet.substring(j + 1);
			else shuffledAlphabet = shuffledAlphabet.substring(0, j) + s + shuffledAlphabet.substring(j + 1, i) + t + shuffledAlphabet.substring(i + 1);
		}	
	}
	
	public Cipher() {
	}

	public String encodeWithKey(String t, int key) { //encode with new key
		this.key = key;
		shuffleAlphabet(key);
		return encodeText(t);
	}
	
	public String encodeText(String t) { //encode with existing key
		setState(key);
		String eText = "";
		
		for (int i = 0; i < t.length(); i++) {
			String s = t.substring(i, i+1);
			int j = alphabet.indexOf(s);
			
			if (j > -1) {
				
				// use current state to determine the shift of the index in the shuffledAlphabet
				int k = j + 10*nextState()/65535;
				
				if (k >= shuffledAlphabet.length()) k -= shuffledAlphabet.length();
				eText += shuffledAlphabet.substring(k, k + 1);
				
				// each character in t may add 0-3 random characters
				int n = 3 * nextState() / 65535;
				for (int l = 0; l < n; l++) {
					int randomIndex = (alphabet.length() - 1) * nextState()/65535 + 1;
					if (randomIndex > alphabet.length() - 1) randomIndex = 0;
					eText += shuffledAlphabet.substring(randomIndex, randomIndex + 1);
				}	
			}
		}

		return eText;
	}

}
