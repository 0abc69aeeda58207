package com.mindbright.util;

import java.security.SecureRandom;

/**
 * Stand-in for the SSH library's com.mindbright.util.SecureRandomAndPad (only what SSHHelper calls): the
 * random generator SSHHelper seeds and a second one for packet padding. JSch, which runs the key
 * exchange in this stand-in, draws from its own generator.
 */
public class SecureRandomAndPad
{
    private final SecureRandom random;
    private final SecureRandom pad = new SecureRandom();

    public SecureRandomAndPad(SecureRandom random)
    {
        this.random = random;
    }

    public void setSeed(byte[] seed)
    {
        random.setSeed(seed);
    }

    public void setPadSeed(byte[] seed)
    {
        pad.setSeed(seed);
    }
}
