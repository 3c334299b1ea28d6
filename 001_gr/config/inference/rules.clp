;; the rules of the eGadget's inference engine
